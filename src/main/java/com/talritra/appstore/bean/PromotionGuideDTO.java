/*
 * Wraps one PromotionGuide under data and carries no envelope fields beside it.
 */
package com.talritra.appstore.bean;

public class PromotionGuideDTO {

    private PromotionGuide data;

    public PromotionGuide getData() {
        return data;
    }

    public void setData(PromotionGuide data) {
        this.data = data;
    }


}
