/*
 * Shows a folder summary row, name plus icon, where the icon value is handed to the shared
 * ImageLoader instance instead of being set as a ready drawable.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.GameFolderSummary;
import com.talritra.appstore.utils.ImageLoader;

public class FolderSummaryHolder extends RecyclerView.ViewHolder {

    private TextView nameView;
    private ImageView iconView;

    public FolderSummaryHolder(View view) {
        super(view);
        // Uses the same view ids as AppInfoHolder, so both holders can be built on one row layout.
        this.nameView = (TextView) view.findViewById(R.id.tv_game_name);
        this.iconView = (ImageView) view.findViewById(R.id.iv_game_icon);
    }

    public void bind(GameFolderSummary summary) {
        nameView.setText(summary.getName());
        ImageLoader.getInstance().displayImage(summary.getIcon(), iconView);
    }
}
