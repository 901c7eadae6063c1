/*
 * ResultEvent subclass carrying one PackDetailDTO in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.PackDetailDTO;

public class PackDetailResponse extends ResultEvent {
    public PackDetailDTO packDetail;
}
