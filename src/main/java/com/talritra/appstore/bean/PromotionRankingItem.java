package com.talritra.appstore.bean;

/**
 * 推广排行
 */
public class PromotionRankingItem {
    private int rankOrder;
    private String nickName;
    private int rankValue; // 分

    public int getRankOrder() {
        return rankOrder;
    }

    public void setRankOrder(int rankOrder) {
        this.rankOrder = rankOrder;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRankValue() {
        return rankValue;
    }

    public void setRankValue(int rankValue) {
        this.rankValue = rankValue;
    }
}
