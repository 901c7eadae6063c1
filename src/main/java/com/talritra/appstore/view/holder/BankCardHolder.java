/*
 * Row holder for a selectable bank card: create finds the bank-name text and the selection check
 * box by id, and bind writes the card's bank name and the check state the caller passes in.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.BankCard;

public class BankCardHolder extends RecyclerView.ViewHolder {

    private ImageView icon;
    private TextView bankNameText;
    private CheckBox checkBox;

    public BankCardHolder(View itemView, TextView bankNameText, CheckBox checkBox) {
        super(itemView);
        this.bankNameText = bankNameText;
        this.checkBox = checkBox;
    }

    public static BankCardHolder create(View itemView) {
        TextView bankNameText = (TextView) itemView.findViewById(R.id.tv_bind_bank_item);
        CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.cb_selected);

        return new BankCardHolder(itemView, bankNameText, checkBox);
    }

    /**
     * The check state comes from the caller, not from the card, so the adapter decides which row
     * is checked. Because it is set on every bind, a recycled row never keeps an old check state.
     */
    public void bind(BankCard bankCard, boolean isCheck) {
        bankNameText.setText(bankCard.getBankName());
        checkBox.setChecked(isCheck);
    }

    public ImageView getIcon() {
        return icon;
    }
}
