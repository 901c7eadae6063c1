/*
 * Holder for a section header in the game update list. create looks up the title view once, and
 * bind shows the updateText of the given GameUpdateInfo.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.GameUpdateInfo;

public class GameUpdateTitleHolder extends RecyclerView.ViewHolder{

    private TextView titleView;

    public GameUpdateTitleHolder(View itemView,TextView titleView) {
        super(itemView);
        this.titleView = titleView;
    }

    public static GameUpdateTitleHolder create(View itemView){
        TextView titleView = (TextView) itemView.findViewById(R.id.tv_update_title);
        return new GameUpdateTitleHolder(itemView,titleView);
    }

    public void bind(GameUpdateInfo gameUpdateInfo){
        // Only updateText is read; the other fields of the info are ignored.
        titleView.setText(gameUpdateInfo.updateText);
    }
}
