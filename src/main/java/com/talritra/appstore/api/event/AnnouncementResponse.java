/*
 * ResultEvent subclass carrying one AnnouncementDetail in a public field that starts out null.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.AnnouncementDetail;

public class AnnouncementResponse extends ResultEvent {
    public AnnouncementDetail announcement;
}
