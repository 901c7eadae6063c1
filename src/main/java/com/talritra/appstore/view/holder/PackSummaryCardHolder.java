/*
 * Card showing a game's icon, name and gift pack count. The constructor finds the views and create
 * only wraps it. bind fills the views through ImageLoader and the pack_count format string with
 * the summary's gift total.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.PackSummary;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.view.widget.RoundImageViewByXfermode;

public class PackSummaryCardHolder extends RecyclerView.ViewHolder {
    private RoundImageViewByXfermode iconView;
    private TextView nameText;
    private TextView countText;

    public PackSummaryCardHolder(View itemView) {
        super(itemView);
        iconView = (RoundImageViewByXfermode) itemView.findViewById(R.id.iv_game_icon);
        nameText = (TextView) itemView.findViewById(R.id.tv_game_name);
        countText = (TextView) itemView.findViewById(R.id.tv_pack_count);
    }

    public void bind(PackSummary packSummary) {
        // A null summary skips every write, so a reused card keeps the previous summary's icon,
        // name and count.
        if (packSummary != null) {
            ImageLoader.display(packSummary.getIcon(), iconView, true);
            nameText.setText(packSummary.getName());
            countText.setText(BaseApplication.getContext().getResources().getString(R.string.pack_count, packSummary.getGift_total()));
        }
    }

    public static PackSummaryCardHolder create(View itemView) {
        return new PackSummaryCardHolder(itemView);
    }
}
