/*
 * Renders one game in a collection list: a rounded icon loaded through ImageLoader, the name, the
 * category name and a formatted download count. create resolves the views once, and bind refreshes
 * them for each game as rows are reused. The collection button is never set by bind; callers reach
 * it through getCollectionButton and handle it themselves.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.view.widget.RoundImageViewByXfermode;

public class GameCollectionHolder extends RecyclerView.ViewHolder {
    private RoundImageViewByXfermode iconView;
    private TextView nameView;
    private TextView typeView;
    private TextView countView;
    private TextView collectionButton;

    public GameCollectionHolder(View itemView,
                                RoundImageViewByXfermode iconView,
                                TextView nameView,
                                TextView typeView,
                                TextView countView,
                                TextView collectionButton) {
        super(itemView);
        this.iconView = iconView;
        this.nameView = nameView;
        this.typeView = typeView;
        this.countView = countView;
        this.collectionButton = collectionButton;
    }

    /**
     * Each id must exist in the inflated layout; findViewById returns null otherwise and the
     * matching call in bind throws.
     */
    public static GameCollectionHolder create(View view) {
        RoundImageViewByXfermode collectionIcon = (RoundImageViewByXfermode) view.findViewById(R.id.iv_collection_icon);
        TextView collectionName = (TextView) view.findViewById(R.id.tv_colleciton_name);
        TextView gameType = (TextView) view.findViewById(R.id.tv_game_type);
        TextView downloadCount = (TextView) view.findViewById(R.id.tv_download_count);
        TextView collectionButton = (TextView) view.findViewById(R.id.btn_collection);
        return new GameCollectionHolder(view, collectionIcon, collectionName, gameType, downloadCount, collectionButton);
    }

    public TextView getCollectionButton() {
        return collectionButton;
    }

    public void bind(Game game) {
        ImageLoader.display(game.getIcon(), iconView, true);
        nameView.setText(game.getName());
        typeView.setText(game.getClassName());
        // The raw count goes through AppUtils.formatDownloadCount rather than being shown as a
        // number, so every list using that helper formats counts the same way.
        countView.setText(AppUtils.formatDownloadCount(game.getDownloadCount()));
    }
}
