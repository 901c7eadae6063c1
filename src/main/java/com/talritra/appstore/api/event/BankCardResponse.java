/*
 * ResultEvent subclass holding a private GetBankCardDTO through a getter and setter that only
 * assign and return the reference, so a null passed in comes back as null.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.GetBankCardDTO;

public class BankCardResponse extends ResultEvent {
    private GetBankCardDTO bankCard;

    public GetBankCardDTO getBankCard() {
        return bankCard;
    }

    public void setBankCard(GetBankCardDTO bankCard) {
        this.bankCard = bankCard;
    }
}
