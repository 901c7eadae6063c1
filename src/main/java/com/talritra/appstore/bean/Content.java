package com.talritra.appstore.bean;

import java.util.ArrayList;

/**
 * 专题详情中的一组游戏
 */
public class Content {
    private String name;
    private ArrayList<Game> gameList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Game> getGameList() {
        return gameList;
    }

    public void setGameList(ArrayList<Game> gameList) {
        this.gameList = gameList;
    }
}
