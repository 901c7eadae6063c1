/*
 * Holds search suggestions: a list of hot-search games and a list of hot keyword strings, with
 * plain accessors.
 */
package com.talritra.appstore.bean;

import java.util.ArrayList;

public class GameSearchData {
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
