/*
 * ResultEvent subclass carrying one SuccessDTO named result, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.SuccessDTO;

public class ResultResponse extends ResultEvent {
    public SuccessDTO result;
}
