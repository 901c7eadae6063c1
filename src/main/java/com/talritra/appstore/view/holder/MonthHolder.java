/*
 * Month-header holder for the bill list: bind labels the month of the bill's creation time by
 * comparing it with the current month and year from DateUtils.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.Bill;
import com.talritra.appstore.utils.DateUtils;

public class MonthHolder extends RecyclerView.ViewHolder {

    private TextView monthText;

    public MonthHolder(View itemView, TextView monthText) {
        super(itemView);
        this.monthText = monthText;
    }

    public static MonthHolder create(View itemView) {
        TextView monthText = (TextView) itemView.findViewById(R.id.tv_month);
        return new MonthHolder(itemView, monthText);
    }

    public void bind(Bill bill) {
        int todayMonth = DateUtils.getCurrentMonth();
        int todayYear = DateUtils.getCurrentYear();
        int month = DateUtils.getMonth(bill.getCreateTime());
        // Same year and same month shows the fixed label 本月. Same year but another month uses
        // formatChineseMonthOnly with leading zeros stripped by the ^0* pattern, so a result
        // starting with 03 becomes 3. Any other year shows formatChineseMonth.
        if (todayYear == DateUtils.getYear(bill.getCreateTime())) {
            if (todayMonth == month) {
                monthText.setText("本月");
            }
            else {
                monthText.setText(DateUtils.formatChineseMonthOnly(bill.getCreateTime()).replaceFirst("^0*", ""));
            }
        }
        else {
            monthText.setText(DateUtils.formatChineseMonth(bill.getCreateTime()));
        }
    }
}
