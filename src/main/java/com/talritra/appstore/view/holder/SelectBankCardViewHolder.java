/*
 * Fills one row of a bank card picker with the bank icon, the bank name, a tail-number label and a
 * checkbox that shows whether the card is selected.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.SelectBankCard;
import com.talritra.appstore.utils.ImageLoader;

public class SelectBankCardViewHolder extends RecyclerView.ViewHolder {
    private ImageView iconView; // icon
    private TextView nameView; // 银行名称
    private TextView numView; // 银行卡尾号码
    private CheckBox checkBox; // 是否选中

    public SelectBankCardViewHolder(View itemView, ImageView iconView, TextView titleView, TextView numView, CheckBox cb) {
        super(itemView);
        this.iconView = iconView;
        this.nameView = titleView;
        this.numView = numView;
        this.checkBox = cb;
    }

    public static SelectBankCardViewHolder create(View itemView) {
        ImageView iconView = (ImageView) itemView.findViewById(R.id.iv_bank_icon);
        TextView titleView = (TextView) itemView.findViewById(R.id.tv_bank_name);
        TextView numView = (TextView) itemView.findViewById(R.id.tv_bank_num);
        CheckBox cb = (CheckBox) itemView.findViewById(R.id.cb_selected);
        return new SelectBankCardViewHolder(itemView, iconView, titleView, numView, cb);
    }

    public void bind(SelectBankCard selectBankCard) {
        ImageLoader.loadImage(selectBankCard.getBankIcon(), iconView, true);
        nameView.setText(selectBankCard.getBankName());
        // The tail_num string resource from application resources is joined directly in front of
        // the card's number.
        numView.setText(BaseApplication.getInstance().getResources().getString(R.string.tail_num) + selectBankCard.getBankNum());
        // The checked state is written on every bind from the card, so recycled rows show the
        // current card's selection.
        checkBox.setChecked(selectBankCard.getIsSelected());
    }
}
