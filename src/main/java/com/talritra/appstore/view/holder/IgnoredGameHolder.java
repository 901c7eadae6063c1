/*
 * Shows one game whose update has been ignored. create finds the icon, name, size, two version
 * texts, cancel button and expandable notes, and stores them with the owning IgnoreGameAdapter.
 * bind writes a GameUpdateInfo into those views and hooks the notes' expand callback. Each expand
 * or collapse is then recorded in the adapter's getSelected() map under that game's id.
 * setExpandUp passes a given expand state straight to the notes view.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.GameUpdateInfo;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.view.adapter.IgnoreGameAdapter;
import com.talritra.appstore.view.widget.RoundImageViewByXfermode;
import com.talritra.appstore.view.widget.UpdateTextView;

public class IgnoredGameHolder extends RecyclerView.ViewHolder {
    private RoundImageViewByXfermode iconView;
    private TextView nameText;
    private TextView sizeText;
    private TextView oldVersionText;
    private TextView newVersionText;
    private TextView cancelButton;
    private UpdateTextView introText;

    /**
     * Supplies the map that records expand state per game id. The state lives in the adapter, not
     * in the holder, so it outlasts this particular row.
     */
    private IgnoreGameAdapter adapter;

    public IgnoredGameHolder(
            IgnoreGameAdapter adapter,
            View itemView,
            RoundImageViewByXfermode iconView,
            TextView nameText,
            TextView sizeText,
            TextView oldVersionText,
            TextView newVersionText,
            TextView cancelButton,
            UpdateTextView introText) {
        super(itemView);
        this.adapter = adapter;
        this.iconView = iconView;
        this.nameText = nameText;
        this.sizeText = sizeText;
        this.oldVersionText = oldVersionText;
        this.newVersionText = newVersionText;
        this.cancelButton = cancelButton;
        this.introText = introText;
    }

    public static IgnoredGameHolder create(View itemView, final IgnoreGameAdapter adapter) {
        RoundImageViewByXfermode iconView = (RoundImageViewByXfermode) itemView.findViewById(R.id.iv_ignore_game_icon);
        TextView nameText = (TextView) itemView.findViewById(R.id.tv_ignore_game_name);
        TextView sizeText = (TextView) itemView.findViewById(R.id.tv_ignore_game_size);
        TextView oldVersionText = (TextView) itemView.findViewById(R.id.tv_ignore_game_old_version);
        TextView newVersionText = (TextView) itemView.findViewById(R.id.tv_ignore_game_new_version);
        TextView cancelButton = (TextView) itemView.findViewById(R.id.btn_ignore_game_cancel);
        UpdateTextView introText = (UpdateTextView) itemView.findViewById(R.id.mtv_ignore_game_introduce);

        IgnoredGameHolder holder = new IgnoredGameHolder(adapter,
                itemView,
                iconView,
                nameText,
                sizeText,
                oldVersionText,
                newVersionText,
                cancelButton,
                introText
        );
        return holder;
    }

    public void bind(final GameUpdateInfo info) {
        ImageLoader.display(info.icon, iconView, true);
        nameText.setText(info.name);
        // Formatter.formatFileSize renders the byte count as a short size string with a unit.
        sizeText.setText(Formatter.formatFileSize(BaseApplication.getContext(), info
                .gameSize));
        oldVersionText.setText(info.curVer);
        newVersionText.setText(info.newVer);
        introText.setText(info.verInfo);
        // A listener is set on each bind and captures this info, so later expand events are stored
        // under the current game's id. Games sharing an id share one map entry, and the last
        // toggle wins.
        introText.setOnExpandListener(new UpdateTextView.OnExpandListener() {
            @Override
            public void onExpand(boolean isExpaned) {
                adapter.getSelected().put(info.gameId, isExpaned);
            }
        });
    }

    public void setExpandUp(boolean expandUp){
        introText.setUpExpand(expandUp);
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

    /**
     * Accepts a Button, which is a TextView subclass and so fits the field. It only swaps the
     * stored reference and attaches nothing to the layout.
     */
    public void setCancelButton(Button cancelButton) {
        this.cancelButton = cancelButton;
    }
}
