package com.talritra.appstore.bean;

import java.util.ArrayList;

/**
 * 推广指南分组
 */
public class PromotionGuideItem {
    private String name;
    private ArrayList<PromotionGuideDetail> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<PromotionGuideDetail> getList() {
        return list;
    }

    public void setList(ArrayList<PromotionGuideDetail> list) {
        this.list = list;
    }
}
