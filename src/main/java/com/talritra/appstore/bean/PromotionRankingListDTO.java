/*
 * Wraps a PromotionRankingList together with a time value held as a String under the name
 * severTime, unlike the numeric times of other envelopes.
 */
package com.talritra.appstore.bean;

public class PromotionRankingListDTO {

    private PromotionRankingList data;
    private String severTime;

    public PromotionRankingList getData() {
        return data;
    }

    public void setData(PromotionRankingList data) {
        this.data = data;
    }

    public String getSeverTime() {
        return severTime;
    }

    public void setSeverTime(String severTime) {
        this.severTime = severTime;
    }
}
