/*
 * Middle layer of the announcement response, holding a single news item in its data field.
 */
package com.talritra.appstore.bean;

public class AnnouncementDetailDTO {


    private AnnouncementNews data;

    public AnnouncementNews getData() {
        return data;
    }

    public void setData(AnnouncementNews data) {
        this.data = data;
    }
}
