/*
 * ResultEvent subclass carrying one MyGameDTO in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.MyGameDTO;

public class MyGameResponse extends ResultEvent {
    public MyGameDTO myGame;
}
