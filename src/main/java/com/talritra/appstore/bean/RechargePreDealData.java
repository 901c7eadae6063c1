/*
 * Wraps a RechargePreDeal in data alongside an int code, using plain getters and setters with no
 * checks between them.
 */
package com.talritra.appstore.bean;

public class RechargePreDealData {

    private int code;

    private RechargePreDeal data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public RechargePreDeal getData() {
        return data;
    }

    public void setData(RechargePreDeal data) {
        this.data = data;
    }

}
