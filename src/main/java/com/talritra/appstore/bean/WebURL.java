package com.talritra.appstore.bean;

/**
 * 网页地址
 */
public class WebURL {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
