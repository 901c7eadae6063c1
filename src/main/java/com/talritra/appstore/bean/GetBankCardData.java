package com.talritra.appstore.bean;

import java.util.ArrayList;

/**
 * 可绑定的银行列表
 */
public class GetBankCardData {
    private ArrayList<BankCard> data;

    public ArrayList<BankCard> getData() {
        return data;
    }

    public void setData(ArrayList<BankCard> data) {
        this.data = data;
    }
}
