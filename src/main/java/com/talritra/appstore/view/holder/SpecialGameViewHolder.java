/*
 * Shows one special-zone game as a single image: create finds the image view, and bind loads the
 * game's photo URL into it.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.utils.ImageLoader;

public class SpecialGameViewHolder extends RecyclerView.ViewHolder {
    private ImageView iconView; // 专区icon

    public SpecialGameViewHolder(View itemView,ImageView iconView) {
        super(itemView);
        this.iconView = iconView;
    }

    public static SpecialGameViewHolder create(View itemView) {
        ImageView iconView = (ImageView) itemView.findViewById(R.id.iv_select_game_special);
        return new SpecialGameViewHolder(itemView, iconView);
    }

    public void bind(Game specialGame) {
        ImageLoader.loadImage(specialGame.getPhotoUrl(), iconView, true);
    }
}
