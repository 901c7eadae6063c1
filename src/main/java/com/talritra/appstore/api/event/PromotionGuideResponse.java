/*
 * ResultEvent subclass carrying one PromotionGuideDTO in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.PromotionGuideDTO;

public class PromotionGuideResponse extends ResultEvent {
    public PromotionGuideDTO promotionGuide ;
}
