package com.talritra.appstore.bean;

import java.util.ArrayList;

/**
 * 分类游戏列表应答
 */
public class GameDTO {
    private ArrayList<Game> data;

    public ArrayList<Game> getData() {
        return data;
    }

    public void setData(ArrayList<Game> data) {
        this.data = data;
    }
}
