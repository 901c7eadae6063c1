/*
 * ResultEvent subclass keeping a private BalanceDTO behind a plain getter and setter; the setter
 * stores any value, null included, and the getter returns null until it is called.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.BalanceDTO;

public class BalanceResponse extends ResultEvent {
    private BalanceDTO balance;

    public void setBalance(BalanceDTO balance) {
        this.balance = balance;
    }

    public BalanceDTO getBalance() {
        return balance;
    }
}
