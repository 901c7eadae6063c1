/*
 * ResultEvent subclass carrying a HotListDTO and an int position that is 0 unless assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.HotListDTO;

public class HotListResponse extends ResultEvent {
    public HotListDTO hotList;
    public int position;
}
