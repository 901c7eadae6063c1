package com.talritra.appstore.bean;

import java.util.ArrayList;

/**
 * 精选页数据
 */
public class SelectDTO {
    private ArrayList<String> keywords;
    private RecommendData recommendData;

    public ArrayList<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(ArrayList<String> keywords) {
        this.keywords = keywords;
    }

    public RecommendData getRecommendData() {
        return recommendData;
    }

    public void setRecommendData(RecommendData recommendData) {
        this.recommendData = recommendData;
    }
}
