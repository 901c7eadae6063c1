/*
 * ResultEvent subclass carrying one PromotionAnnouncementDTO in a public field, null until
 * assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.PromotionAnnouncementDTO;

public class PromotionAnnouncementResponse extends ResultEvent {
    public PromotionAnnouncementDTO promotionAnnouncement;
}
