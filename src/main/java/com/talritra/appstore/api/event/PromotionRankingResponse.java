/*
 * ResultEvent subclass carrying one PromotionRankingListDTO in a public field, null until
 * assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.PromotionRankingListDTO;

public class PromotionRankingResponse extends ResultEvent {
    public PromotionRankingListDTO promotionRanking ;
}
