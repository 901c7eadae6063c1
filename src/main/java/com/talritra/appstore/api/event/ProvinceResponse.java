/*
 * ResultEvent subclass carrying one ProvinceData in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.ProvinceData;

public class ProvinceResponse extends ResultEvent {
    public ProvinceData province;
}
