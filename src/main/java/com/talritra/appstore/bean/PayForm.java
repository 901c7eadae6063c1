/*
 * Extends BaseBean with two int order ids and a string order code. Getters and setters store
 * values as given, with no checks.
 */
package com.talritra.appstore.bean;

import com.talritra.appstore.bean.base.BaseBean;

public class PayForm extends BaseBean{

    /**
     * The ids default to 0 and payOrderCode to null until their setters run.
     */
    private int payOrderId;
    /**
     * The getter and setter keep this exact spelling, so callers must use getRechangeOrderId and
     * setRechangeOrderId.
     */
    private int rechangeOrderId;
    private String payOrderCode;

    public int getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(int payOrderId) {
        this.payOrderId = payOrderId;
    }

    public int getRechangeOrderId() {
        return rechangeOrderId;
    }

    public void setRechangeOrderId(int rechangeOrderId) {
        this.rechangeOrderId = rechangeOrderId;
    }

    public String getPayOrderCode() {
        return payOrderCode;
    }

    public void setPayOrderCode(String payOrderCode) {
        this.payOrderCode = payOrderCode;
    }

}
