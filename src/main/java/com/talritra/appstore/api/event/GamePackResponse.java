/*
 * ResultEvent subclass carrying one GamePackDTO in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.GamePackDTO;

public class GamePackResponse extends ResultEvent {
    public GamePackDTO gamePack ;
}
