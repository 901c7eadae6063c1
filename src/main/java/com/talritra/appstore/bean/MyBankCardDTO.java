package com.talritra.appstore.bean;

import java.util.ArrayList;

/**
 * 我的银行卡应答
 */
public class MyBankCardDTO {
    private MyBankCardData data;

    public MyBankCardData getData() {
        return data;
    }

    public void setData(MyBankCardData data) {
        this.data = data;
    }

    /**
     * 银行卡列表与开户省市
     */
    public static class MyBankCardData {
        private ArrayList<MyBankCard> data;
        private ArrayList<String> province;
        private ArrayList<ArrayList<String>> city;

        public ArrayList<MyBankCard> getData() {
            return data;
        }

        public void setData(ArrayList<MyBankCard> data) {
            this.data = data;
        }

        public ArrayList<String> getProvince() {
            return province;
        }

        public void setProvince(ArrayList<String> province) {
            this.province = province;
        }

        public ArrayList<ArrayList<String>> getCity() {
            return city;
        }

        public void setCity(ArrayList<ArrayList<String>> city) {
            this.city = city;
        }
    }
}
