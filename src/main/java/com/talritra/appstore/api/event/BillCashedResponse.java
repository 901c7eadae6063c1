/*
 * ResultEvent subclass holding a private BillCashedDTO through a getter and setter that only
 * assign and return the reference, with no checks.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.BillCashedDTO;

public class BillCashedResponse extends ResultEvent {
    private BillCashedDTO billCashed;

    public BillCashedDTO getBillCashed() {
        return billCashed;
    }

    public void setBillCashed(BillCashedDTO billCashed) {
        this.billCashed = billCashed;
    }
}
