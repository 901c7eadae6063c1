/*
 * Fills a student row with avatar, nickname, creation time, monthly rebate and a satisfaction
 * label. create looks up the views once, and bind maps the numeric score to a label and a color.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.Student;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DateUtils;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.view.widget.CircleImageView;

public class StudentScoreHolder extends RecyclerView.ViewHolder {
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView commissionView;
    private TextView scoreView;

    public StudentScoreHolder(View itemView, CircleImageView avatarView, TextView nameView, TextView timeView,
                              TextView commissionView, TextView scoreView) {
        super(itemView);
        this.avatarView = avatarView;
        this.nameView = nameView;
        this.timeView = timeView;
        this.commissionView = commissionView;
        this.scoreView = scoreView;

    }

    /**
     * The commission is read from tv_value1 and the score label from tv_judge.
     */
    public static StudentScoreHolder create(View itemView) {
        CircleImageView avatarView = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
        TextView nameView = (TextView) itemView.findViewById(R.id.tv_name);
        TextView timeView = (TextView) itemView.findViewById(R.id.tv_time);

        TextView commissionView = (TextView) itemView.findViewById(R.id.tv_value1);
        TextView scoreView = (TextView) itemView.findViewById(R.id.tv_judge);
        return new StudentScoreHolder(itemView, avatarView, nameView, timeView, commissionView, scoreView);
    }

    public void bind(Student student) {
        // A null or empty icon falls back to the default portrait.
        if (TextUtils.isEmpty(student.getUserIcon())) {
            avatarView.setImageResource(R.drawable.icon_head_portrait_default);
        } else {
            ImageLoader.loadImage(student.getUserIcon(), avatarView, true);
        }

        nameView.setText(student.getNickName());
        timeView.setText(DateUtils.formatDate(student.getCreateTime()));
        // The monthly rebate is formatted by AppUtils.formatPriceFen and placed into the
        // month_commission format string.
        commissionView.setText(String.format(BaseApplication.getInstance().getResources().getString(R.string.month_commission), AppUtils.formatPriceFen(student.getMonthRebate())));
        // Only scores 0, 5 and 10 are mapped. 0 gives the unsatisfied label in light grey, 5 the
        // ordinary label in orange, and 10 the satisfaction label in bright green.
        switch (student.getScore()) {
            case 0:
                scoreView.setText(R.string.unsatisfied);
                scoreView.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.light_grey));
                break;
            case 5:
                scoreView.setText(R.string.ordinary);
                scoreView.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.orange));
                break;
            case 10:
                scoreView.setText(R.string.satisfaction);
                scoreView.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.bright_green));
                break;
            // Any other score changes neither text nor color, so the view keeps whatever it last
            // showed.
            default:
                break;
        }
    }
}
