/*
 * ResultEvent subclass holding a private BillDTO through a plain getter and setter, null until
 * set.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.BillDTO;

public class BillResponse extends ResultEvent {
    private BillDTO bill;

    public BillDTO getBill() {
        return bill;
    }

    public void setBill(BillDTO bill) {
        this.bill = bill;
    }
}
