package com.talritra.appstore.bean;

import java.util.ArrayList;

/**
 * 收藏的游戏
 */
public class GameCollectionData {
    private ArrayList<Game> data;

    public ArrayList<Game> getData() {
        return data;
    }

    public void setData(ArrayList<Game> data) {
        this.data = data;
    }
}
