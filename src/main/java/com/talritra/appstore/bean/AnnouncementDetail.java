/*
 * Outer wrapper whose only field holds the announcement DTO, which in turn wraps the news item.
 */
package com.talritra.appstore.bean;

public class AnnouncementDetail {
    private AnnouncementDetailDTO data;

    public AnnouncementDetailDTO getData() {
        return data;
    }

    public void setData(AnnouncementDetailDTO data) {
        this.data = data;
    }
}
