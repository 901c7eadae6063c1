/*
 * Wraps a single PopularizeInfo under data, with no ret, cmd or sign fields beside it.
 */
package com.talritra.appstore.bean;

public class PopularizeInfoDTO {

    private PopularizeInfo data;

    public PopularizeInfo getData() {
        return data;
    }

    public void setData(PopularizeInfo data) {
        this.data = data;
    }
}
