/*
 * Fills one news row with its title and thumbnail, plus either a pinned label or a creation time
 * shown relative to today.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.NewsInfo;
import com.talritra.appstore.utils.DateUtils;
import com.talritra.appstore.utils.ImageLoader;

public class NewsViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView timeView;
    private TextView topView;
    private ImageView iconView;

    public NewsViewHolder(View itemView, TextView titleView, TextView timeView, TextView topView, ImageView iconView) {
        super(itemView);
        this.titleView = titleView;
        this.timeView = timeView;
        this.topView = topView;
        this.iconView = iconView;
    }

    public static NewsViewHolder create(View itemView) {
        TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
        TextView timeView = (TextView) itemView.findViewById(R.id.tv_time);
        TextView topView = (TextView) itemView.findViewById(R.id.tv_top);
        ImageView iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        return new NewsViewHolder(itemView, titleView, timeView, topView, iconView);

    }

    public void bind(NewsInfo.DataBean newsInfo) {
        titleView.setText(newsInfo.title);
        // is_top equal to 1 shows the pinned label in place of the time; any other value hides the
        // label and shows the time.
        if (newsInfo.is_top == 1) {
            topView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.GONE);
        } else {
            topView.setVisibility(View.GONE);
            timeView.setVisibility(View.VISIBLE);
            int currentDay = DateUtils.getCurrentDay();
            int dayOfMonth = DateUtils.getDayOfMonth(newsInfo.create_time);
            // Only day-of-month numbers are compared. A difference of 0 shows hour and minute, 1
            // shows "昨天" (yesterday) and 2 shows "前天" (the day before yesterday). Any other value,
            // e.g. today 3 and creation day 30 giving -27, shows the slash-formatted date.
            switch (currentDay - dayOfMonth) {
                case 0:
                    timeView.setText(DateUtils.formatHourMinute(newsInfo.create_time));
                    break;
                case 1:

                    timeView.setText("昨天");
                    break;
                case 2:

                    timeView.setText("前天");
                    break;

                default:
                    timeView.setText(DateUtils.formatSlashDate(newsInfo.create_time));
                    break;
            }
        }
        // The image is loaded in both branches, from the item's url field.
        ImageLoader.loadImage(newsInfo.url, iconView, true);
    }
}
