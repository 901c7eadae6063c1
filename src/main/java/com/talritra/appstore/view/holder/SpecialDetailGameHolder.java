/*
 * Binds one recommended game row in a featured-topic detail list and shows its download state
 * either on a button area or on a progress area. bind fills the fixed fields and then calls
 * updateStatus at once, on the calling thread, with the info from
 * DownloadUtils.getOrCreateDownloadInfo. Later updates come through onDownloadUpdated, which
 * matches them by package name and posts them to the UI thread. updateStatus shows exactly one of
 * buttonContainer and progressContainer for each status code it handles.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.utils.ToastUtils;

/**
 * 精选专题详情-推荐游戏项
 */
public class SpecialDetailGameHolder extends RecyclerView.ViewHolder implements DownloadManager.DownloadListener {
    ImageView icon;
    TextView nameText;
    TextView quantityText;
    TextView sizeText;
    TextView descText;
    TextView statusText;
    /**
     * Area around the status button; hidden while progress is shown.
     */
    RelativeLayout buttonContainer;
    RelativeLayout progressContainer;
    TextView percentText;
    TextView speedText;
    ProgressBar progressBar;
    ImageView giftIcon;

    /**
     * Set by bind; onDownloadUpdated reads it and info.packageName without null checks, so updates
     * must come only after the first bind and must carry a package name.
     */
    private Game game;

    public SpecialDetailGameHolder(View itemView, ImageView icon, TextView nameText, TextView quantityText, TextView sizeText, TextView descText, TextView statusText, RelativeLayout buttonContainer, RelativeLayout progressContainer, TextView percentText, TextView speedText, ProgressBar progressBar, ImageView giftIcon) {
        super(itemView);
        this.icon = icon;
        this.nameText = nameText;
        this.quantityText = quantityText;
        this.sizeText = sizeText;
        this.descText = descText;
        this.statusText = statusText;
        this.buttonContainer = buttonContainer;
        this.progressContainer = progressContainer;
        this.percentText = percentText;
        this.speedText = speedText;
        this.progressBar = progressBar;
        this.giftIcon = giftIcon;
    }

    public static SpecialDetailGameHolder create(View view) {
        ImageView icon = view.findViewById(R.id.iv_special_detail_icon);
        ImageView giftIcon = view.findViewById(R.id.iv_game_gift);
        TextView nameText = view.findViewById(R.id.tv_special_detail_name);
        TextView quantityText = view.findViewById(R.id.tv_special_detail_quantity);
        TextView sizeText = view.findViewById(R.id.tv_special_detail_size);
        TextView descText = view.findViewById(R.id.tv_special_detail_desc);
        TextView statusText = view.findViewById(R.id.btn_special_detail_download);
        RelativeLayout buttonContainer = view.findViewById(R.id.rl_special_detail_view);
        RelativeLayout progressContainer = view.findViewById(R.id.rl_process);
        TextView percentText = view.findViewById(R.id.tv_percent_download);
        TextView speedText = view.findViewById(R.id.tv_speed_download);
        ProgressBar progressBar = view.findViewById(R.id.pb_game_download);
        return new SpecialDetailGameHolder(view, icon, nameText, quantityText, sizeText, descText, statusText, buttonContainer, progressContainer, percentText, speedText, progressBar, giftIcon);
    }

    public void bind(Game game) {
        this.game = game;
        // Resets to the button layout first, so a recycled row doesn't keep the last game's
        // progress area.
        buttonContainer.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
        ImageLoader.loadImage(game.getIcon(), icon, true);
        giftIcon.setVisibility(game.isGift() ? View.VISIBLE : View.GONE);
        nameText.setText(game.getName());
        // The download count and the size go through AppUtils formatters before display.
        quantityText.setText(AppUtils.formatDownloadCount(game.getDownloadCount()));
        sizeText.setText(AppUtils.formatFileSizeMb(game.getGameSize()));
        descText.setText(game.getEditorRecommend());
        // The info lookup runs on the calling thread here, so the status is already applied when
        // bind returns.
        updateStatus(DownloadUtils.getOrCreateDownloadInfo(game));
    }

    public TextView getStatusText() {
        return statusText;
    }

    /**
     * Codes 100, 105, 106, 107, 108 and 109 show the button area with matching text and hide
     * progress. Codes 101, 102, 103, 104 and 110 hide the button area and fill the progress area.
     * Any other code leaves the views as they are. It must run on the UI thread because it changes
     * views.
     */
    public void updateStatus(DownLoadInfo info) {
        long total = info.totalLength;
        long current = info.currentLength;
        // Example: current 3 of total 4 gives 3f / 4 = 0.75, times 100 = 75. A total of 0 gives
        // NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
        int percent = (int) (((current * 1.0f) / (total)) * 100);
        switch (info.status) {
            case 100:
            case 105:
                statusText.setText(R.string.download);
                buttonContainer.setVisibility(View.VISIBLE);
                progressContainer.setVisibility(View.GONE);
                break;
            case 106:
                statusText.setText(R.string.install);
                buttonContainer.setVisibility(View.VISIBLE);
                progressContainer.setVisibility(View.GONE);
                // Clears the completion flag on the shared info object once the install label is
                // shown.
                if (info.isCompleted) {
                    info.isCompleted = false;
                }
                break;
            case 107:
                statusText.setText(R.string.continues);
                buttonContainer.setVisibility(View.VISIBLE);
                progressContainer.setVisibility(View.GONE);
                break;
            case 101:
                statusText.setText(R.string.wait);
                buttonContainer.setVisibility(View.GONE);
                progressContainer.setVisibility(View.VISIBLE);
                percentText.setText(AppUtils.getFormattedString(R.string.percent, percent + ""));
                // The bar takes both lengths narrowed to int, so its fill ratio matches the
                // percent text.
                progressBar.setMax((int) total);
                progressBar.setProgress((int) current);
                speedText.setText(R.string.waitunit);
                break;
            case 102:
            case 103:
            case 110:
                statusText.setText(R.string.pause);
                buttonContainer.setVisibility(View.GONE);
                progressContainer.setVisibility(View.VISIBLE);
                percentText.setText(AppUtils.getFormattedString(R.string.percent, percent + ""));
                progressBar.setMax((int) total);
                progressBar.setProgress((int) current);
                // A positive retry count replaces the speed text; otherwise downloadSpeed is shown
                // through Formatter.formatFileSize.
                if (info.retryCount > 0) {
                    speedText.setText(AppUtils.getFormattedInt(R.string.retry_count, info.retryCount));
                } else {
                    speedText.setText(AppUtils.getFormattedString(R.string.speed, Formatter.formatFileSize(BaseApplication.getInstance(), info.downloadSpeed)));
                }
                break;
            case 109:
                statusText.setText(R.string.update_game_update);
                buttonContainer.setVisibility(View.VISIBLE);
                progressContainer.setVisibility(View.GONE);
                break;
            case 108:
                statusText.setText(R.string.open);
                buttonContainer.setVisibility(View.VISIBLE);
                progressContainer.setVisibility(View.GONE);
                break;
            case 104:
                statusText.setText(R.string.continues);
                buttonContainer.setVisibility(View.GONE);
                progressContainer.setVisibility(View.VISIBLE);
                percentText.setText(AppUtils.getFormattedString(R.string.percent, percent + ""));
                progressBar.setMax((int) total);
                progressBar.setProgress((int) current);
                speedText.setText(R.string.paused);
                // The timeout text stays while isToast is set, but clearing isToastOnece limits
                // the toast to one per info object across repeated updates.
                if (info.isToast) {
                    if (info.isToastOnece) {
                        info.isToastOnece = false;
                        ToastUtils.showToast(BaseApplication.getInstance(), R.string.toast_connected_fail);
                    }
                    speedText.setText(R.string.connected_time_out);
                }
                break;
        }
    }

    @Override
    public void onDownloadUpdated(final DownLoadInfo info) {
        // Only infos whose package matches the bound game are applied; updateStatus is posted to
        // the UI thread because it changes views.
        if (info.packageName.equals(game.getPackgename())) {
            DownloadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateStatus(info);
                }
            });
        }
    }
}
