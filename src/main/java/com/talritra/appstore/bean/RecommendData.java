/*
 * Holds the featured page's three lists; banner and topSpecial share the SelectBanner item type
 * while gameList holds Game, and any list stays null until its setter runs.
 */
package com.talritra.appstore.bean;

import java.util.ArrayList;

/**
 * 精选页 数据实体类
 */
public class RecommendData {

    private ArrayList<SelectBanner> banner;
    private ArrayList<SelectBanner> topSpecial;
    private ArrayList<Game> gameList;

    public ArrayList<SelectBanner> getBanner() {
        return banner;
    }

    public void setBanner(ArrayList<SelectBanner> banner) {
        this.banner = banner;
    }

    public ArrayList<SelectBanner> getTopSpecial() {
        return topSpecial;
    }

    public void setTopSpecial(ArrayList<SelectBanner> topSpecial) {
        this.topSpecial = topSpecial;
    }

    public ArrayList<Game> getGameList() {
        return gameList;
    }

    public void setGameList(ArrayList<Game> gameList) {
        this.gameList = gameList;
    }
}
