/*
 * Middle layer between MyWealthDTO and MyWealth, pairing a code with the MyWealth; data stays null
 * until it is set.
 */
package com.talritra.appstore.bean;

public class MyWealthData {

    private int code;
    private MyWealth data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public MyWealth getData() {
        return data;
    }

    public void setData(MyWealth data) {
        this.data = data;
    }
}
