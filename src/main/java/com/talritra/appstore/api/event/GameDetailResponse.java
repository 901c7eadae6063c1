/*
 * ResultEvent subclass carrying one GameDetail in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.GameDetail;

public class GameDetailResponse extends ResultEvent {
    public GameDetail gameDetail;
}
