/*
 * Wraps a single SelectDTO under data and adds no envelope fields of its own.
 */
package com.talritra.appstore.bean;

/**
 * 精选页数据
 */
public class SelectData {

    private SelectDTO data;

    public SelectDTO getData() {
        return data;
    }

    public void setData(SelectDTO data) {
        this.data = data;
    }

}
