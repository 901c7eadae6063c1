/*
 * Fills a student row with avatar, nickname, creation time and QQ number. Every field is set on
 * each bind, with placeholders when the icon or QQ value is empty.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.Student;
import com.talritra.appstore.utils.DateUtils;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.view.widget.CircleImageView;

public class StudentQqHolder extends RecyclerView.ViewHolder {
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView qqView;

    public StudentQqHolder(View itemView, CircleImageView avatarView, TextView nameView, TextView timeView,
                           TextView qqView) {
        super(itemView);
        this.avatarView = avatarView;
        this.nameView = nameView;
        this.timeView = timeView;
        this.qqView = qqView;

    }

    /**
     * Looks up the avatar, name, time and QQ views once for the row.
     */
    public static StudentQqHolder create(View itemView) {
        CircleImageView avatarView = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
        TextView nameView = (TextView) itemView.findViewById(R.id.tv_name);
        TextView timeView = (TextView) itemView.findViewById(R.id.tv_time);
        TextView qqView = (TextView) itemView.findViewById(R.id.tv_qq);
        return new StudentQqHolder(itemView, avatarView, nameView, timeView, qqView);
    }

    public void bind(Student student) {
        // A null or empty icon shows the default portrait; otherwise the image loader loads the
        // icon into the circular view.
        if (TextUtils.isEmpty(student.getUserIcon())) {
            avatarView.setImageResource(R.drawable.icon_head_portrait_default);
        } else {
            ImageLoader.loadImage(student.getUserIcon(), avatarView, true);
        }
        nameView.setText(student.getNickName());
        timeView.setText(DateUtils.formatDate(student.getCreateTime()));
        // A missing QQ value shows the no_data string, so a reused row never keeps the previous
        // student's number.
        if (TextUtils.isEmpty(student.getQq())) {
            qqView.setText(BaseApplication.getInstance().getString(R.string.no_data));
        } else {
            qqView.setText(student.getQq());
        }
    }
}
