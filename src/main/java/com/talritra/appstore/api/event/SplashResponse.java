/*
 * ResultEvent subclass carrying one SplashInfo in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.SplashInfo;

public class SplashResponse extends ResultEvent {
    public SplashInfo splash;
}
