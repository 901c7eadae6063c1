/*
 * Holds the name text view and icon image view of one list row and fills them from a GameAppInfo,
 * whose icon is already a Drawable rather than an address to load.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.GameAppInfo;

public class AppInfoHolder extends RecyclerView.ViewHolder {

    private TextView nameView;
    private ImageView iconView;

    public AppInfoHolder(View view) {
        super(view);
        nameView = (TextView) view.findViewById(R.id.tv_game_name);
        iconView = (ImageView) view.findViewById(R.id.iv_game_icon);
    }

    /**
     * The drawable is set directly with no loader in between, so it is shown on the same call that
     * binds the name.
     */
    public void bind(GameAppInfo appInfo) {
        nameView.setText(appInfo.getName());
        iconView.setImageDrawable(appInfo.getIcon());
    }
}
