/*
 * Holds two independent lists, hot games as Game items and hot keywords as plain strings; neither
 * is sized or ordered here, and either stays null until it is set.
 */
package com.talritra.appstore.bean;

import java.util.ArrayList;

/**
 * 搜索页热门游戏 热门关键词
 */

public class SearchData {
    private ArrayList<Game> hotSearchGame;
    private ArrayList<String> hotKeywords;

    public ArrayList<Game> getHotSearchGame() {
        return hotSearchGame;
    }

    public void setHotSearchGame(ArrayList<Game> hotSearchGame) {
        this.hotSearchGame = hotSearchGame;
    }

    public ArrayList<String> getHotKeywords() {
        return hotKeywords;
    }

    public void setHotKeywords(ArrayList<String> hotKeywords) {
        this.hotKeywords = hotKeywords;
    }
}
