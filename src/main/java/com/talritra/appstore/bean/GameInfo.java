package com.talritra.appstore.bean;

/**
 * 游戏攻略、活动、资讯条目
 */
public class GameInfo {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
