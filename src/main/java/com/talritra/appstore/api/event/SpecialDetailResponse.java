/*
 * ResultEvent subclass carrying one SpecialDetailDTO in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.SpecialDetailDTO;

public class SpecialDetailResponse extends ResultEvent {
    public SpecialDetailDTO specialDetail ;
}
