/*
 * ResultEvent subclass holding a private BillDetailDTO through a getter and setter that only
 * assign and return the reference, with no checks.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.BillDetailDTO;

public class BillDetailResponse extends ResultEvent {
    private BillDetailDTO billDetail;

    public BillDetailDTO getBillDetail() {
        return billDetail;
    }

    public void setBillDetail(BillDetailDTO billDetail) {
        this.billDetail = billDetail;
    }
}
