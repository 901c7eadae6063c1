package com.talritra.appstore.bean;

import java.util.ArrayList;

/**
 * 排行榜应答
 */
public class HotListDTO {
    private ArrayList<Game> data;

    public ArrayList<Game> getData() {
        return data;
    }

    public void setData(ArrayList<Game> data) {
        this.data = data;
    }
}
