/*
 * Shows one income figure, either this month's or the accumulated total, chosen by the type fixed
 * when the holder is created. bind sets the matching title and formats the amount with
 * AppUtils.formatPriceFen.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.bean.Bill;
import com.talritra.appstore.utils.AppUtils;

public class IncomeHolder extends RecyclerView.ViewHolder {
    /**
     * These are the type values create is expected to receive; with any other value, bind leaves
     * both texts unchanged.
     */
    private static final int TYPE_MONTH_INCOME = 0;
    private static final int TYPE_TOTAL_INCOME = 1;

    private TextView titleText;
    private TextView amountText;
    private int type;

    public IncomeHolder(View itemView, TextView titleText, TextView amountText, int type) {
        super(itemView);
        this.titleText = titleText;
        this.amountText = amountText;
        this.type = type;
    }

    public static IncomeHolder create(View itemView, int type) {
        TextView titleText = (TextView) itemView.findViewById(R.id.tv_title);
        TextView amountText = (TextView) itemView.findViewById(R.id.tv_amount);
        return new IncomeHolder(itemView, titleText, amountText, type);
    }

    public void bind(Bill bill) {
        switch (type){
            case TYPE_MONTH_INCOME: {
                titleText.setText(BaseApplication.getContext().getResources().getString(R.string.income_month_yuan));
                // The amount is read from AccountManager's current user info at bind time, so it
                // shows whatever that info holds when the row is drawn.
                amountText.setText(AppUtils.formatPriceFen(AccountManager.getInstance().getUserInfo().getMonthIncome()));
                break;
            }
            case TYPE_TOTAL_INCOME: {
                titleText.setText(BaseApplication.getContext().getResources().getString(R.string.accumulated_income_yuan));
                amountText.setText(AppUtils.formatPriceFen(AccountManager.getInstance().getUserInfo().getTotalIncome()));
            }
        }
    }
}
