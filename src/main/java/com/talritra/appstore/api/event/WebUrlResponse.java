/*
 * ResultEvent subclass carrying one WebUrlDTO in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.WebUrlDTO;

public class WebUrlResponse extends ResultEvent {
    public WebUrlDTO webUrl;
}
