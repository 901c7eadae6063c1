/*
 * ResultEvent subclass carrying one IncomeInfoData in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.IncomeInfoData;

public class IncomeInfoResponse extends ResultEvent {
    public IncomeInfoData incomeInfo;
}
