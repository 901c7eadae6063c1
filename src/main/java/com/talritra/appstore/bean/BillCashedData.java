/*
 * Middle layer between BillCashedDTO and the BillCashed record, pairing a result code with that
 * record.
 */
package com.talritra.appstore.bean;

public class BillCashedData {
    private int code;
    private BillCashed data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public BillCashed getData() {
        return data;
    }

    public void setData(BillCashed data) {
        this.data = data;
    }
}
