package com.talritra.appstore.bean;

/**
 * 游戏文件夹中推荐的游戏
 */
public class GameFolderSummary {
    private int gameId;
    private String name;
    private String icon;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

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
}
