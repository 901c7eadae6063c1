/*
 * ResultEvent subclass carrying one PackSearchResult in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.PackSearchResult;

public class PackSearchResponse extends ResultEvent {
    public PackSearchResult packSearch;
}
