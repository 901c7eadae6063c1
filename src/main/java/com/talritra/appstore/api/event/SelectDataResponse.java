/*
 * ResultEvent subclass carrying one SelectData in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.SelectData;

public class SelectDataResponse extends ResultEvent {
    public SelectData selectData;
}
