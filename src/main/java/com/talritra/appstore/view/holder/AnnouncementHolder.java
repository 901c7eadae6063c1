/*
 * Fills one announcement row. create looks up the title, time, pinned-marker and icon views once
 * and hands them to the constructor, and bind writes a PromotionAnnouncementNews into them each
 * time the row is shown. A pinned item (top equal to 1) shows the marker in place of any time.
 * Every other item shows a time whose form depends on how many days back its valid time falls. The
 * icon is loaded through ImageLoader in both cases.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.PromotionAnnouncementNews;
import com.talritra.appstore.utils.DateUtils;
import com.talritra.appstore.utils.ImageLoader;

public class AnnouncementHolder extends RecyclerView.ViewHolder {
    private TextView titleText;
    private TextView timeText;
    private TextView topText;
    private ImageView iconView;

    public AnnouncementHolder(View itemView, TextView titleText, TextView timeText, TextView topText, ImageView iconView) {
        super(itemView);
        this.titleText = titleText;
        this.timeText = timeText;
        this.topText = topText;
        this.iconView = iconView;
    }

    public static AnnouncementHolder create(View itemView) {
        TextView titleText = (TextView) itemView.findViewById(R.id.tv_title);
        TextView timeText = (TextView) itemView.findViewById(R.id.tv_time);
        TextView topText = (TextView) itemView.findViewById(R.id.tv_top);
        ImageView iconView = (ImageView) itemView.findViewById(R.id.iv_icon);

        return new AnnouncementHolder(itemView, titleText, timeText, topText, iconView);
    }

    public void bind(PromotionAnnouncementNews news) {
        titleText.setText(news.getNoticeTitle());
        // Exactly one of the marker and the time is made visible on every bind, so a reused row
        // never shows both or keeps the previous item's choice.
        if (news.getTop() == 1) {
            topText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
        } else {
            topText.setVisibility(View.GONE);
            timeText.setVisibility(View.VISIBLE);
            int today = DateUtils.getCurrentDay();
            // Only the day-of-month difference is compared, for example today the 5th minus the
            // 4th gives 1 and shows "yesterday". Across a month boundary the difference jumps and
            // falls to the full date.
            switch (today - DateUtils.getDayOfMonth(news.getValidTime())) {
                // A difference of 0 means the same day of month, so only the hour and minute of
                // the valid time are shown.
                case 0: {
                    timeText.setText(DateUtils.formatHourMinute(news.getValidTime()));
                    break;
                }
                case 1: {
                    timeText.setText("昨天");
                    break;
                }
                case 2: {
                    timeText.setText("前天");
                    break;
                }
                // Any other difference lands here, including negative ones such as the 1st minus
                // the 30th giving -29, and shows the full slash date.
                default: {
                    timeText.setText(DateUtils.formatSlashDate(news.getValidTime()));
                    break;
                }
            }
        }
        ImageLoader.display(news.getNoticePhoto(), iconView, true);
    }
}
