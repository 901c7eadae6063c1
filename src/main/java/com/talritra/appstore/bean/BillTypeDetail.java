package com.talritra.appstore.bean;

/**
 * 账单类型及其子类型
 */
public class BillTypeDetail {
    private int index;
    private String title;
    private String[] subType;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getSubType() {
        return subType;
    }

    public void setSubType(String[] subType) {
        this.subType = subType;
    }
}
