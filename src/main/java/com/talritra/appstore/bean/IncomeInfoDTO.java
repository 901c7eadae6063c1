package com.talritra.appstore.bean;

import java.util.ArrayList;

/**
 * 收入信息与账单
 */
public class IncomeInfoDTO {
    private ArrayList<Bill> bill;
    private IncomeInfo data;

    public ArrayList<Bill> getBill() {
        return bill;
    }

    public void setBill(ArrayList<Bill> bill) {
        this.bill = bill;
    }

    public IncomeInfo getData() {
        return data;
    }

    public void setData(IncomeInfo data) {
        this.data = data;
    }
}
