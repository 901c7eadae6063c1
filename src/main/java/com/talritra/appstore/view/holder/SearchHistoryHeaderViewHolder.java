/*
 * Header row of the search history list, showing a fixed title and exposing the clear icon to
 * callers.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.R;

public class SearchHistoryHeaderViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    ImageView clearView;

    public SearchHistoryHeaderViewHolder(View itemView, TextView titleView, ImageView clearView) {
        super(itemView);
        this.titleView = titleView;
        this.clearView = clearView;
    }

    public static SearchHistoryHeaderViewHolder create(View itemView) {
        TextView titleView = (TextView)itemView.findViewById(R.id.tv_history_title);
        ImageView clearView = (ImageView)itemView.findViewById(R.id.iv_history_clear);
        return new SearchHistoryHeaderViewHolder(itemView,titleView,clearView);
    }

    /**
     * The title is a fixed string, "搜索记录" (search history), not taken from any data.
     */
    public void bindTitle() {
        titleView.setText("搜索记录");
    }

    /**
     * Returned so a caller can attach behaviour to the clear icon.
     */
    public ImageView getClearView() {
        return clearView;
    }
}
