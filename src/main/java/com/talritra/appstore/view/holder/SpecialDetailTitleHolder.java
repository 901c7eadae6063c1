/*
 * Shows a title row in a featured-topic detail list: bind writes the game's name into the single
 * title view that create finds by id.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.Game;

/**
 * 精选专题详情-标题项
 */
public class SpecialDetailTitleHolder extends RecyclerView.ViewHolder {
    TextView titleText;

    public SpecialDetailTitleHolder(View itemView, TextView titleText) {
        super(itemView);
        this.titleText = titleText;
    }

    public static SpecialDetailTitleHolder create(View view) {
        TextView titleText = view.findViewById(R.id.tv_special_detail_title);
        return new SpecialDetailTitleHolder(view, titleText);
    }

    /**
     * Only the name is read from the Game passed in.
     */
    public void bind(Game game) {
        titleText.setText(game.getName());
    }
}
