/*
 * ResultEvent subclass that carries one AllPack result in the public field allPack, which is null
 * until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.AllPack;

public class AllPackResponse extends ResultEvent {
    public AllPack allPack;
}
