/*
 * Fills one row of a bank card list. create looks up the six row views once, and bind loads each
 * card's icon and background and sets the bank name and the account name read from preferences. It
 * also splits the card number into a starred prefix and a visible four-character tail. Only the
 * view references are kept between binds.
 */
package com.talritra.appstore.view.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.MyBankCard;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.utils.ImageLoader;

public class BankCardViewHolder extends RecyclerView.ViewHolder {
    private ImageView iconView;
    private ImageView backgroundView;
    private TextView bankNameView;
    private TextView accountNameView;
    private TextView numberTailView;
    private TextView maskedNumberView;

    public BankCardViewHolder(View itemView, ImageView iconView, ImageView backgroundView, TextView bankNameView, TextView accountNameView, TextView numberTailView, TextView maskedNumberView) {
        super(itemView);
        this.iconView = iconView;
        this.backgroundView = backgroundView;
        this.bankNameView = bankNameView;
        this.accountNameView = accountNameView;
        this.numberTailView = numberTailView;
        this.maskedNumberView = maskedNumberView;
    }

    public static BankCardViewHolder create(View view) {
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_my_bankcard_icon);
        ImageView backgroundView = (ImageView) view.findViewById(R.id.iv_my_bankcard_bg);
        TextView bankNameView = (TextView) view.findViewById(R.id.tv_bank_name);
        TextView accountNameView = (TextView) view.findViewById(R.id.tv_account_name);
        TextView numberTailView = (TextView) view.findViewById(R.id.tv_bankcard_num_foot);
        TextView maskedNumberView = (TextView) view.findViewById(R.id.tv_bankcard_num_header);
        return new BankCardViewHolder(view, iconView, backgroundView, bankNameView, accountNameView, numberTailView, maskedNumberView);
    }

    /**
     * The account name is the preference stored under "name", so every card row shows the same
     * holder name, not a value taken from the card.
     */
    public void bind(Context context, MyBankCard myBankCard) {
        ImageLoader.loadImage(myBankCard.getIcon(), iconView, false);
        ImageLoader.loadImage(myBankCard.getBackground(), backgroundView, false);
        bankNameView.setText(myBankCard.getBankName());
        accountNameView.setText(PrefsHelper.getString(context,"name"));
        String maskedNumber = "";
        int length = myBankCard.getCardNumber().length();
        // The last four characters go to the tail view only when the number has more than four;
        // e.g. "1234567812345678" (16 characters) shows "5678".
        if (!TextUtils.isEmpty(myBankCard.getCardNumber()) && length > 4) {
            numberTailView.setText(myBankCard.getCardNumber().substring(length - 4));
        }
        // One star is added per hidden character, with a space after every fourth; for 16
        // characters the loop runs 12 times and builds "**** **** **** ", and for four or fewer
        // characters it does not run, leaving the masked text empty.
        for (int i = 0; i < length - 4; i++) {
            maskedNumber = maskedNumber + "*";
            if ((i + 1) % 4 == 0) {
                maskedNumber += " ";
            }
        }
        maskedNumberView.setText(maskedNumber);
    }
}
