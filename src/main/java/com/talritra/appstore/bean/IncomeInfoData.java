/*
 * Wraps an IncomeInfoDTO payload under a single data field.
 */
package com.talritra.appstore.bean;

public class IncomeInfoData {
    private IncomeInfoDTO data;

    public IncomeInfoDTO getData() {
        return data;
    }

    public void setData(IncomeInfoDTO data) {
        this.data = data;
    }
}
