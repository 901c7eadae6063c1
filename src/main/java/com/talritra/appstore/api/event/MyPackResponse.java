/*
 * ResultEvent subclass carrying one MyPack in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.MyPack;

public class MyPackResponse extends ResultEvent {
    public MyPack myPack;
}
