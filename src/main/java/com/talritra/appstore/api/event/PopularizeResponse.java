/*
 * ResultEvent subclass carrying one PopularizeInfoDTO in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.PopularizeInfoDTO;

public class PopularizeResponse extends ResultEvent {
    public PopularizeInfoDTO popularize ;
}
