/*
 * Shows the title of one promotion guide entry in a single text view.
 */
package com.talritra.appstore.view.holder;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.PromotionGuideDetail;

public class PromotionGuideViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;

    public PromotionGuideViewHolder(View itemView, TextView textView) {
        super(itemView);
        this.titleView = textView;
    }

    /**
     * Looks up the title view by the tv_title id in the inflated row.
     */
    public static PromotionGuideViewHolder create(View itemView) {
        TextView textView = (TextView) itemView.findViewById(R.id.tv_title);
        return new PromotionGuideViewHolder(itemView, textView);
    }

    /**
     * The colour is set on every bind from application resources, so a recycled row always ends up
     * light black.
     */
    public void bind(PromotionGuideDetail promotionGuideDetail, int position) {
        Resources res = BaseApplication.getInstance().getResources();
        titleView.setTextColor(res.getColor(R.color.light_black));
        titleView.setText(promotionGuideDetail.getTitle());
    }
}
