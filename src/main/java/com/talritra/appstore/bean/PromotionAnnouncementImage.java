package com.talritra.appstore.bean;

/**
 * 推广公告横幅
 */
public class PromotionAnnouncementImage {
    private String photo;
    private String url;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
