/*
 * Ranking payload with a code, a single myrank entry and the ranked list, all of them
 * PromotionRankingItem.
 */
package com.talritra.appstore.bean;

import java.util.ArrayList;

public class PromotionRankingList {

    private int code;
    /**
     * The same type as the list entries but held separately and never looked up in data, so
     * nothing here ties it to any list entry.
     */
    private PromotionRankingItem myrank;
    private ArrayList<PromotionRankingItem> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public PromotionRankingItem getMyrank() {
        return myrank;
    }

    public void setMyrank(PromotionRankingItem myrank) {
        this.myrank = myrank;
    }

    public ArrayList<PromotionRankingItem> getData() {
        return data;
    }

    public void setData(ArrayList<PromotionRankingItem> data) {
        this.data = data;
    }
}
