/*
 * Shows a title and an amount in one of two ways, chosen by the type given at creation. Type 0
 * shows a fixed heading with the student's average score. Type 1 shows the student's nickname in a
 * heading, with the value given at creation formatted as a price.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.Student;
import com.talritra.appstore.utils.AppUtils;

public class TitleAmountHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView amountView;
    private int type;
    /**
     * The amount shown for type 1. It comes from create, not from the student passed to bind.
     */
    private int value;

    public TitleAmountHolder(View itemView, TextView titleView, TextView amountView, int type, int value) {
        super(itemView);
        this.titleView = titleView;
        this.amountView = amountView;
        this.type = type;
        this.value = value;
    }

    public static TitleAmountHolder create(View itemView, int type, int value) {
        TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
        TextView amountView = (TextView) itemView.findViewById(R.id.tv_amount);
        return new TitleAmountHolder(itemView, titleView, amountView, type, value);
    }

    public void bind(Student student) {
        // Any type other than 0 or 1 leaves both views untouched.
        switch (type) {
            case 0:
                titleView.setText(BaseApplication.getInstance().getString(R.string.this_month_judge));
                amountView.setText(student.getAverageScore() + "");
                break;
            case 1:
                titleView.setText(String.format(BaseApplication.getInstance().getString(R.string.text_name_info), student.getNickName()));
                amountView.setText(AppUtils.formatPriceFen(value));
            default:
                break;
        }
    }
}
