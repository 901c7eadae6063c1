/*
 * ResultEvent subclass carrying one ServerListAndVersionInfo in a public field, null until
 * assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.ServerListAndVersionInfo;

public class ServerListResponse extends ResultEvent {
    public ServerListAndVersionInfo serverList;
}
