/*
 * ResultEvent subclass carrying one MyBankCardDTO in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.MyBankCardDTO;

public class MyBankCardResponse extends ResultEvent {
    public MyBankCardDTO myBankCard;
}
