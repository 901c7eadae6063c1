/*
 * ResultEvent subclass whose bindBank field is public and also has accessors, so a direct write
 * and the setter have the same effect; status is an int that stays 0 unless assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.BindBankDTO;

public class BindBankResponse extends ResultEvent {
    public BindBankDTO bindBank;
    public int status;

    public void setBindBank(BindBankDTO bindBank) {
        this.bindBank = bindBank;
    }

    public BindBankDTO getBindBank() {
        return bindBank;
    }
}
