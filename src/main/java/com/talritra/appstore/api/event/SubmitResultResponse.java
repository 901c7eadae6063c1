/*
 * ResultEvent subclass carrying one SuccessDTO named submitResult, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.SuccessDTO;

public class SubmitResultResponse extends ResultEvent {
    public SuccessDTO submitResult;
}
