/*
 * Pairs a name string with an ID number string, both set by the constructor.
 */
package com.talritra.appstore.bean;

public class BankUserInfo {

    public String trueName;
    public String idNo;

    public BankUserInfo(String trueName, String idNo) {
        this.trueName = trueName;
        this.idNo = idNo;
    }
}
