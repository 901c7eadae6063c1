/*
 * ResultEvent subclass carrying one GameFolder in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.GameFolder;

public class GameFolderResponse extends ResultEvent {
    public GameFolder gameFolder;
}
