/*
 * ResultEvent subclass holding a private WithdrawCashDTO through a getter and setter that only
 * assign and return the reference, with no checks.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.WithdrawCashDTO;

public class WithdrawResponse extends ResultEvent {
    private WithdrawCashDTO withdrawCash;

    public WithdrawCashDTO getWithdrawCash() {
        return withdrawCash;
    }

    public void setWithdrawCash(WithdrawCashDTO withdrawCash) {
        this.withdrawCash = withdrawCash;
    }
}
