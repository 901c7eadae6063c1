/*
 * Wraps the MyBankCard passed to its constructor in a public field that any caller may reassign.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.MyBankCard;

public class MyBankCardHolder {
    public MyBankCard myBankCard;

    public MyBankCardHolder(MyBankCard myBankCard) {
        this.myBankCard = myBankCard;
    }
}
