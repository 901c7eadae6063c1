/*
 * Fills a student row with avatar, nickname, creation time, total commission and student count.
 * create looks up each child view once, and bind sets all five on every call, so a reused row
 * keeps no stale data.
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

public class StudentInfoHolder extends RecyclerView.ViewHolder {
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView commissionView;
    private TextView studentNumView;

    public StudentInfoHolder(View itemView, CircleImageView avatarView, TextView nameView, TextView timeView,
                             TextView commissionView, TextView studentNumView) {
        super(itemView);
        this.avatarView = avatarView;
        this.nameView = nameView;
        this.timeView = timeView;
        this.commissionView = commissionView;
        this.studentNumView = studentNumView;
    }

    public static StudentInfoHolder create(View itemView) {
        CircleImageView avatarView = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
        TextView nameView = (TextView) itemView.findViewById(R.id.tv_name);
        TextView timeView = (TextView) itemView.findViewById(R.id.tv_time);

        TextView commissionView = (TextView) itemView.findViewById(R.id.tv_value1);
        TextView studentNumView = (TextView) itemView.findViewById(R.id.tv_num);
        return new StudentInfoHolder(itemView, avatarView, nameView, timeView, commissionView, studentNumView);
    }

    public void bind(Student student) {
        // TextUtils.isEmpty treats null and empty alike, so both show the default portrait instead
        // of calling the image loader.
        if (TextUtils.isEmpty(student.getUserIcon())) {
            avatarView.setImageResource(R.drawable.icon_head_portrait_default);
        } else {
            ImageLoader.loadImage(student.getUserIcon(), avatarView, true);
        }

        nameView.setText(student.getNickName());
        timeView.setText(DateUtils.formatDate(student.getCreateTime()));
        // The total rebate goes through AppUtils.formatPriceFen and is then inserted into the
        // all_commission format string. The student count is inserted into students_num unchanged.
        commissionView.setText(String.format(BaseApplication.getInstance().getResources().getString(R.string.all_commission), AppUtils.formatPriceFen(student.getTotalRebate())));
        studentNumView.setText(String.format(BaseApplication.getInstance().getResources().getString(R.string.students_num), student.getTotalStudentNum()));
    }
}
