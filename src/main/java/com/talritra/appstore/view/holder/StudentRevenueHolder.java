/*
 * Shows one month of a student's earnings: the year and month of the entry, the total, promotion
 * and sales amounts, and a marker that sets the current month apart from other months. bind also
 * tints the row background from the student's isHaveColor flag. All values come from the Student
 * passed to bind; create only finds the views.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.Student;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DateUtils;

/**
 * 学员收益项
 */
public class StudentRevenueHolder extends RecyclerView.ViewHolder {

    private RelativeLayout background;
    private TextView yearText;
    private TextView monthText;
    private TextView totalRevenueText;
    private TextView promotionRevenueText;
    private TextView salesRevenueText;
    /**
     * Marker icon chosen in bind: one drawable for the current month, another for any other month.
     */
    private ImageView monthMarker;

    public StudentRevenueHolder(View itemView, RelativeLayout background, TextView yearText, TextView monthText, TextView totalRevenueText, TextView promotionRevenueText, TextView salesRevenueText, ImageView monthMarker) {
        super(itemView);
        this.background = background;
        this.yearText = yearText;
        this.monthText = monthText;
        this.totalRevenueText = totalRevenueText;
        this.promotionRevenueText = promotionRevenueText;
        this.salesRevenueText = salesRevenueText;
        this.monthMarker = monthMarker;
    }

    public static StudentRevenueHolder create(View view) {
        RelativeLayout background = view.findViewById(R.id.rl_student_detail);
        TextView yearText = view.findViewById(R.id.tv_year);
        TextView monthText = view.findViewById(R.id.tv_month);
        TextView totalRevenueText = view.findViewById(R.id.tv_current_month_revenue_amount);
        TextView promotionRevenueText = view.findViewById(R.id.tv_promotion_revenue_amount);
        TextView salesRevenueText = view.findViewById(R.id.tv_sales_revenue_amount);
        ImageView monthMarker = view.findViewById(R.id.iv_is_current_month);
        return new StudentRevenueHolder(view, background, yearText, monthText, totalRevenueText, promotionRevenueText, salesRevenueText, monthMarker);
    }

    public void bind(Student student) {
        // Both branches set a color, so a recycled row never keeps the tint of the last row shown
        // in it.
        if (student.isHaveColor()) {
            background.setBackgroundColor(BaseApplication.getInstance().getResources().getColor(R.color.light_light_orange));
        } else {
            background.setBackgroundColor(BaseApplication.getInstance().getResources().getColor(R.color.white));
        }
        // Year and month text both come from the same getMonth value, through two DateUtils
        // formatters.
        yearText.setText(DateUtils.formatChineseYear(student.getMonth()));
        monthText.setText(DateUtils.formatChineseMonthOnly(student.getMonth()));
        // The total is the sum of the promotion and sales credits, added before formatting. For
        // example, 1500 and 250 are passed as 1750, and each part is formatted the same way on its
        // own line.
        totalRevenueText.setText(AppUtils.formatPriceFen(student.getMonthPromoteCredit() + student.getMonthSaleCredit()));
        promotionRevenueText.setText(AppUtils.formatPriceFen(student.getMonthPromoteCredit()));
        salesRevenueText.setText(AppUtils.formatPriceFen(student.getMonthSaleCredit()));
        // Both branches set the marker, so a recycled row always gets the icon for its own entry's
        // month.
        if (DateUtils.getCurrentMonth() != DateUtils.getMonth(student.getMonth())) {
            monthMarker.setBackgroundResource(R.drawable.icon_last_month_pink);
        } else {
            monthMarker.setBackgroundResource(R.drawable.icon_during_the_month_pink);
        }
    }
}
