/*
 * ResultEvent subclass carrying one SearchDTO in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.SearchDTO;

public class SearchResponse extends ResultEvent {
    public SearchDTO search;
}
