/*
 * ResultEvent subclass carrying one GameSearch in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.GameSearch;

public class GameSearchResponse extends ResultEvent {
    public GameSearch gameSearch;
}
