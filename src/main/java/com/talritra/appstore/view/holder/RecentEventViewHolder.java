/*
 * Fills one recent event row with its name, time and amount, styling the first row differently
 * from the rest.
 */
package com.talritra.appstore.view.holder;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.RecentEvent;

public class RecentEventViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView; // 标题
    private TextView timeView; // 时间
    private TextView moneyView; // 金额

    public RecentEventViewHolder(View itemView, TextView recentTitleView, TextView recentTimeView, TextView recentAmountView) {
        super(itemView);
        this.titleView = recentTitleView;
        this.timeView = recentTimeView;
        this.moneyView = recentAmountView;
    }

    public static RecentEventViewHolder create(View itemView) {
        TextView titleView = (TextView) itemView.findViewById(R.id.tv_recent_title);
        TextView timeView = (TextView) itemView.findViewById(R.id.tv_recent_time);
        TextView moneyView = (TextView) itemView.findViewById(R.id.tv_recent_money);
        return new RecentEventViewHolder(itemView, titleView, timeView, moneyView);
    }

    public void bind(RecentEvent event, int position) {
        Resources res = BaseApplication.getInstance().getResources();
        int textColor;
        // Position 0 uses light black for title, time and amount. Other rows use light grey for
        // title and time and light red for the amount. Both branches set every colour, so a
        // recycled row never keeps another position's styling.
        if (position == 0) { // 第一个文字显示黑色
            textColor = res.getColor(R.color.light_black);
            moneyView.setTextColor(textColor);
        } else {
            textColor = res.getColor(R.color.light_grey);
            moneyView.setTextColor(res.getColor(R.color.light_red));
        }
        titleView.setTextColor(textColor);
        timeView.setTextColor(textColor);

        titleView.setText(event.getName());

        try {
            timeView.setText(event.getTime());
            moneyView.setText(event.getMoney());
        } catch (NumberFormatException e) {
            timeView.setText(event.getTime());
            moneyView.setText(event.getMoney());
        }
    }
}
