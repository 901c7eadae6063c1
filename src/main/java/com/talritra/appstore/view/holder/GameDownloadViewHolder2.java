/*
 * Shows one game row whose action button and progress area follow that game's download state.
 * create looks up the row views, and bind fills the static game details and then draws the current
 * state through updateStatus, using the info from DownloadUtils. As a download listener, the
 * holder checks each update against the bound game's package name and passes matching ones to
 * scheduleTask. scheduleTask removes earlier pending runnables and queues the newest, so the row
 * is redrawn from the latest info. The game field is shared between bind and the listener
 * callback, so bind must run before updates arrive.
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
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.ToastUtils;

import java.util.ArrayList;

public class GameDownloadViewHolder2 extends RecyclerView.ViewHolder implements DownloadManager.DownloadListener {

    /**
     * Set by bind; onDownloadUpdated reads its package name to filter updates, so it must be
     * non-null before any callback.
     */
    private Game game; // 游戏信息
    /**
     * Runnables queued by scheduleTask; after each call it holds only the newest one.
     */
    private ArrayList<GameDownloadViewHolder2.DownloadRunnable> tasks = new ArrayList<>();

    private ImageView iconView; // logo

    private TextView titleView; // title
    private TextView quantityView; // 下载量
    private TextView sizeView; // 游戏大小
    private TextView descView; // 简介
    private TextView actionButton; // 下载
    private RelativeLayout idleLayout; // 未下载的状态
    private RelativeLayout progressLayout; // 下载进度的状态
    private TextView percentView; // 百分比
    private TextView speedView; // 网速
    private ProgressBar progressBar; // 进度条
    private ImageView giftView; // 是否有礼包

    public GameDownloadViewHolder2(View itemView, ImageView iconView, TextView titleView, TextView quantityView, TextView sizeView, TextView descView, TextView actionButton, RelativeLayout idleLayout, RelativeLayout progressLayout, TextView percentView, TextView speedView, ProgressBar progressBar, ImageView giftView) {
        super(itemView);
        this.iconView = iconView;
        this.titleView = titleView;
        this.quantityView = quantityView;
        this.sizeView = sizeView;
        this.descView = descView;
        this.actionButton = actionButton;
        this.idleLayout = idleLayout;
        this.progressLayout = progressLayout;
        this.percentView = percentView;
        this.speedView = speedView;
        this.progressBar = progressBar;
        this.giftView = giftView;
    }

    public static GameDownloadViewHolder2 create(View itemView) {
        ImageView iconView = (ImageView) itemView.findViewById(R.id.iv_search_detail_icon);
        ImageView giftView = (ImageView) itemView.findViewById(R.id.iv_game_gift);
        TextView titleView = (TextView) itemView.findViewById(R.id.tv_search_detail_name);
        TextView quantityView = (TextView) itemView.findViewById(R.id.tv_search_detail_quantity);
        TextView sizeView = (TextView) itemView.findViewById(R.id.tv_search_detail_size);
        TextView descView = (TextView) itemView.findViewById(R.id.tv_search_detail_desc);
        TextView actionButton = (TextView) itemView.findViewById(R.id.btn_search_detail_download);
        RelativeLayout idleLayout = (RelativeLayout) itemView.findViewById(R.id.rl_search_detail_view);
        RelativeLayout progressLayout = (RelativeLayout) itemView.findViewById(R.id.rl_process);
        TextView percentView = (TextView) itemView.findViewById(R.id.tv_percent_download);
        TextView speedView = (TextView) itemView.findViewById(R.id.tv_speed_download);
        ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.pb_game_download);
        return new GameDownloadViewHolder2(itemView, iconView, titleView, quantityView, sizeView, descView, actionButton, idleLayout, progressLayout, percentView, speedView, progressBar, giftView);
    }

    /**
     * The idle layout is shown first so a recycled row does not keep a previous game's progress;
     * updateStatus may then switch to the progress layout for this game's state.
     */
    public void bind(Game game) {
        this.game = game;

        idleLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);

        ImageLoader.loadImage(game.getIcon(), iconView, true);
        giftView.setVisibility(game.isGift() ? View.VISIBLE : View.GONE);

        titleView.setText(game.getName());
        quantityView.setText(AppUtils.formatDownloadCount(game.getDownloadCount()));
        sizeView.setText(AppUtils.formatFileSizeMb(game.getGameSize()));
        descView.setText(game.getEditorRecommend());

        updateStatus(DownloadUtils.getOrCreateDownloadInfo(game));

    }

    /**
     * Exposes the button so callers can attach behaviour to it; its text is whatever updateStatus
     * last set.
     */
    public TextView getActionButton() {
        return actionButton;
    }

    /**
     * 刷新操作按钮
     */
    public void updateStatus(DownLoadInfo info) {
        long totalSize = info.totalLength;
        long finishedSize = info.currentLength;
        // The share of bytes done is computed in float and truncated; e.g. 30 of 120 gives 0.25 ×
        // 100 = 25.
        int percentage = (int) (finishedSize * 1.0f / totalSize * 100);
        // Codes are grouped only by what they display: 100 and 105 show the download label with
        // the idle layout. 101, 102, 103, 110 and 104 show the progress layout with different
        // labels and speed text. 106 to 109 return to the idle layout with install, continue, open
        // or update labels. Any other code leaves the views as they were.
        switch (info.status) {
            case 100:
            case 105:
                actionButton.setText(R.string.download);
                idleLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                break;
            case 101:
                actionButton.setText(R.string.wait);
                idleLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);

                percentView.setText(AppUtils.getFormattedString(R.string.percent, percentage + ""));
                // The bar uses the raw byte counts, cast to int, as max and progress rather than
                // the percentage.
                progressBar.setMax((int) totalSize);
                progressBar.setProgress((int) finishedSize);

                speedView.setText(R.string.waitunit);

                break;
            case 102:
            case 103:
            case 110:
                actionButton.setText(R.string.pause);
                idleLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);

                percentView.setText(AppUtils.getFormattedString(R.string.percent, percentage + ""));
                progressBar.setMax((int) totalSize);
                progressBar.setProgress((int) finishedSize);

                // A positive retry count replaces the speed text with the retry message; otherwise
                // the bytes-per-second figure is formatted by the platform's
                // Formatter.formatFileSize.
                if (info.retryCount > 0) {
                    speedView.setText(AppUtils.getFormattedInt(R.string.retry_count, info.retryCount));
                } else {
                    speedView.setText(AppUtils.getFormattedString(R.string.speed, Formatter.formatFileSize(BaseApplication.getInstance(), info.downloadSpeed)));
                }

                break;
            case 104:
                actionButton.setText(R.string.continues);
                idleLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);

                percentView.setText(AppUtils.getFormattedString(R.string.percent, percentage + ""));
                progressBar.setMax((int) totalSize);
                progressBar.setProgress((int) finishedSize);

                speedView.setText(R.string.paused);
                // While isToast is set, every redraw shows the timeout text. isToastOnece is
                // cleared after the first toast, so later redraws of the same info object do not
                // show it again.
                if (info.isToast) {
                    if (info.isToastOnece) {
                        info.isToastOnece = false; // 确保只会toast一次提示错误信息
                        ToastUtils.showToast(BaseApplication.getInstance(), R.string.toast_connected_fail);
                    }
                    speedView.setText(R.string.connected_time_out);
                }
                break;
            case 106:
                actionButton.setText(R.string.install);
                idleLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);

                // Clears the completed flag on the shared info object the first time this state is
                // drawn.
                if (info.isCompleted) {
                    info.isCompleted = false;
                }
                break;
            case 107:
                actionButton.setText(R.string.continues);
                idleLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                break;
            case 108:
                actionButton.setText(R.string.open);
                idleLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                break;
            case 109:
                actionButton.setText(R.string.update_game_update);
                idleLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);

                break;
        }
    }

    @Override
    public void onDownloadUpdated(DownLoadInfo info) {
        // Only updates whose package name equals the bound game's are acted on; info.packageName
        // must be non-null here.
        if (info.packageName.equals(game.getPackgename())) {

            LogUtils.logDebug("packageName:" + info.packageName);
            scheduleTask(new DownloadRunnable(info));
        }
    }

    /**
     * 安排任务, 取消之前的旧任务, 任务只会执行最新的任务
     */
    private void scheduleTask(DownloadRunnable downloadRunnable) {

        // Earlier runnables are removed from the application handler before the new one is queued.
        // Any that are still waiting there are dropped, so a burst of updates ends with only the
        // newest state being drawn.
        for (DownloadRunnable task : tasks) {
            BaseApplication.getHandler().removeCallbacks(task);
        }
        tasks.clear();
        tasks.add(downloadRunnable);
        DownloadUtils.runOnUiThread(downloadRunnable);
    }

    /**
     * Carries one DownLoadInfo to the UI thread and redraws the row from it when run.
     */
    class DownloadRunnable implements Runnable {
        private DownLoadInfo info;

        public DownloadRunnable(DownLoadInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            updateStatus(info);
        }
    }
}
