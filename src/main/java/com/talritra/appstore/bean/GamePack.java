package com.talritra.appstore.bean;

import java.util.ArrayList;

/**
 * 游戏礼包页
 */
public class GamePack {
    private String name;
    private String icon;
    private double score;
    private int downloadCount;
    private int gameSize;
    private ArrayList<GamePackSummary> gameGift;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getGameSize() {
        return gameSize;
    }

    public void setGameSize(int gameSize) {
        this.gameSize = gameSize;
    }

    public ArrayList<GamePackSummary> getGameGift() {
        return gameGift;
    }

    public void setGameGift(ArrayList<GamePackSummary> gameGift) {
        this.gameGift = gameGift;
    }

    /**
     * 礼包
     */
    public static class GamePackSummary {
        public int giftId;
        public String giftName;
        public String giftContent;
        public String giftCode;
        public int giftType;
        public String duration;
        public String receiveWay;
    }
}
