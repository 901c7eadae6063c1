/*
 * Extends BaseBean with a pay result code, a PayConfig and a float payMoney. Each of these has a
 * plain getter and setter that store the value as given, with no checks.
 */
package com.talritra.appstore.bean;

import com.talritra.appstore.bean.base.BaseBean;

public class PayComfirmData extends BaseBean {

    /**
     * Stays 0 until setPayResult runs; this class gives no meaning to its values.
     */
    private int payResult;
    private PayConfig payConfig;
    /**
     * 支付钱数
     */
    private float payMoney;

    public int getPayResult() {
        return payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }

    public PayConfig getPayConfig() {
        return payConfig;
    }

    public void setPayConfig(PayConfig payConfig) {
        this.payConfig = payConfig;
    }

    public float getPayMoney() {
        return payMoney;
    }

    /**
     * payMoney is a float, so amounts such as 0.1 are held only approximately, and no rounding
     * happens here.
     */
    public void setPayMoney(float payMoney) {
        this.payMoney = payMoney;
    }
}
