/*
 * Shows one installed game with an uninstall button. create looks up the icon, name, size, version
 * and button views once. bind fills them from a Game, loading the icon through ImageLoader and
 * formatting the size with AppUtils.formatFileSizeMb. The button gets no click handler here and is
 * exposed through getUninstallButton.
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

public class MyGameHolder extends RecyclerView.ViewHolder {
    private RoundImageViewByXfermode iconView;
    private TextView nameText;
    private TextView sizeText;
    private TextView versionText;
    private TextView uninstallButton;

    public MyGameHolder(View itemView, RoundImageViewByXfermode iconView, TextView nameText,
                        TextView sizeText, TextView versionText, TextView uninstallButton) {
        super(itemView);
        this.iconView = iconView;
        this.nameText = nameText;
        this.sizeText = sizeText;
        this.versionText = versionText;
        this.uninstallButton = uninstallButton;
    }

    public static MyGameHolder create(View itemView) {
        RoundImageViewByXfermode iconView = (RoundImageViewByXfermode) itemView.findViewById(R.id.iv_my_game_icon);
        TextView nameText = (TextView) itemView.findViewById(R.id.tv_my_game_name);
        TextView sizeText = (TextView) itemView.findViewById(R.id.tv_my_game_size);
        TextView versionText = (TextView) itemView.findViewById(R.id.tv_my_game_version);
        TextView uninstallButton = (TextView) itemView.findViewById(R.id.btn_my_game_uninstall);

        return new MyGameHolder(itemView, iconView, nameText, sizeText, versionText, uninstallButton);
    }

    public void bind(Game game) {
        ImageLoader.display(game.getIcon(), iconView, true);
        nameText.setText(game.getName());
        sizeText.setText(AppUtils.formatFileSizeMb(game.getGameSize()));
        // Plain concatenation: the localized label text is followed directly by the raw current
        // version, with no separator added.
        versionText.setText(AppUtils.getString(R.string.collection_version) + game.getCurVer());
        // The button label is set on every bind, so any text given to it elsewhere is replaced
        // whenever the row is bound.
        uninstallButton.setText(R.string.my_game_uninstalleds);
    }

    public TextView getUninstallButton() {
        return uninstallButton;
    }
}
