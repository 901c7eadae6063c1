/*
 * ResultEvent subclass carrying one GameDTO in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.GameDTO;

public class GameResponse extends ResultEvent {
    public GameDTO game;
}
