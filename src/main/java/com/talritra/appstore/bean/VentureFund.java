package com.talritra.appstore.bean;

/**
 * 创业基金
 */
public class VentureFund {
    private int fund;

    public int getFund() {
        return fund;
    }

    public void setFund(int fund) {
        this.fund = fund;
    }
}
