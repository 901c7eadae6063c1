package com.talritra.appstore.bean;

import java.util.ArrayList;

/**
 * 推广指南
 */
public class PromotionGuide {
    private ArrayList<PromotionGuideItem> data;

    public ArrayList<PromotionGuideItem> getData() {
        return data;
    }

    public void setData(ArrayList<PromotionGuideItem> data) {
        this.data = data;
    }
}
