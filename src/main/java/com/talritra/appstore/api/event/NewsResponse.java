/*
 * ResultEvent subclass carrying one NewsInfo in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.NewsInfo;

public class NewsResponse extends ResultEvent {
    public NewsInfo news;
}
