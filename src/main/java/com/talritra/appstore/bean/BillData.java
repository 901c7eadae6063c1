/*
 * Payload of a bill-list response: a result code, a bill count, the bills, the bill type details
 * and a venture fund record.
 */
package com.talritra.appstore.bean;

import java.util.ArrayList;

public class BillData {


    private int code;
    /**
     * Kept apart from the data list; nothing in this class keeps it equal to data.size().
     */
    private int billCount;
    /**
     * The getters return the stored lists themselves, so changes made through them show up in this
     * object.
     */
    private ArrayList<Bill> data;
    private ArrayList<BillTypeDetail> billType;
    private VentureFund fund;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getBillCount() {
        return billCount;
    }

    public void setBillCount(int billCount) {
        this.billCount = billCount;
    }

    public ArrayList<Bill> getData() {
        return data;
    }

    public void setData(ArrayList<Bill> data) {
        this.data = data;
    }

    public ArrayList<BillTypeDetail> getBillType() {
        return billType;
    }

    public void setBillType(ArrayList<BillTypeDetail> billType) {
        this.billType = billType;
    }

    public VentureFund getFund() {
        return fund;
    }

    public void setFund(VentureFund fund) {
        this.fund = fund;
    }
}
