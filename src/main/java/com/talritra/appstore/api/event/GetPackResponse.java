/*
 * ResultEvent subclass carrying one GetPack in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.GetPack;

public class GetPackResponse extends ResultEvent {
    public GetPack getPack;
}
