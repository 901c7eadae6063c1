/*
 * Middle layer of the bill detail response, pairing a result code with a single Bill rather than a
 * list as BillData does.
 */
package com.talritra.appstore.bean;

/**
 * 账单详情详细字段类
 */
public class BillDetailData {

    private int code;
    private Bill data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Bill getData() {
        return data;
    }

    public void setData(Bill data) {
        this.data = data;
    }
}
