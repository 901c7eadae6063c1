/*
 * Binds one game row in a RecyclerView list and keeps its download button and progress area in
 * step with that game's download state. bind fills the fixed fields: icon, name, description,
 * size, gift badge, and either an event block or up to three keyword labels. It then calls
 * loadDownloadInfo, which fetches the DownLoadInfo on a worker thread and passes it to
 * updateStatus. As a DownloadManager.DownloadListener, the holder also gets later updates in
 * onDownloadUpdated, which posts them to the UI thread and into the same updateStatus. The game
 * field is the shared state: it decides which listener updates are taken and lets an old async
 * result be dropped after the holder is rebound.
 */
package com.talritra.appstore.view.holder;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DateUtils;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.utils.ToastUtils;

/**
 * 游戏项ViewHolder
 */
public class GameItemHolder2 extends RecyclerView.ViewHolder implements DownloadManager.DownloadListener {
    private ImageView icon;
    private TextView statusText;
    /**
     * Holds the keyword labels built in bind; updateStatus shows it or hides it in turn with
     * activityContainer and progressContainer.
     */
    private LinearLayout labelContainer;
    /**
     * Progress area (percent, speed, bar), shown only for the status codes that report progress.
     */
    private RelativeLayout progressContainer;
    private TextView nameText;
    private TextView percentText;
    private TextView speedText;
    private TextView descText;
    private ProgressBar progressBar;
    private ImageView giftIcon;
    /**
     * Event block (label, date, time, server), shown instead of the keyword labels when the game
     * is an event.
     */
    private LinearLayout activityContainer;
    private TextView activityLabel;
    private TextView dateDayText;
    private TextView dateHourText;
    private TextView serverText;
    private TextView sizeText;

    /**
     * Game from the last bind; null until then, and while null, onDownloadUpdated ignores every
     * update.
     */
    private Game game;

    /**
     * Backgrounds for keyword labels; bind reads only indices 1 to 3, because label i takes entry
     * i + 1.
     */
    private int[] keywordBackgrounds = {
            R.drawable.shape_bg_keyword_green,
            R.drawable.shape_bg_keyword_purple,
            R.drawable.shape_bg_keyword_orange,
            R.drawable.shape_bg_keyword_blue,
    };

    /**
     * Only stores the views; create does the id lookups.
     */
    public GameItemHolder2(View itemView, ImageView icon, TextView statusText, TextView nameText, LinearLayout labelContainer, RelativeLayout progressContainer, TextView percentText, TextView speedText, ProgressBar progressBar, TextView descText, ImageView giftIcon, LinearLayout activityContainer, TextView activityLabel, TextView dateDayText, TextView dateHourText, TextView serverText, TextView sizeText) {
        super(itemView);
        this.icon = icon;
        this.statusText = statusText;
        this.labelContainer = labelContainer;
        this.progressContainer = progressContainer;
        this.nameText = nameText;
        this.percentText = percentText;
        this.speedText = speedText;
        this.progressBar = progressBar;
        this.giftIcon = giftIcon;
        this.activityContainer = activityContainer;
        this.activityLabel = activityLabel;
        this.dateDayText = dateDayText;
        this.dateHourText = dateHourText;
        this.serverText = serverText;
        this.sizeText = sizeText;
        this.descText = descText;
    }

    /**
     * Looks up each child of the inflated row by id; an id missing from the layout leaves that
     * view null, and bind or updateStatus would then fail on it.
     */
    public static GameItemHolder2 create(View view) {
        ImageView icon = view.findViewById(R.id.iv_game_1);
        ImageView giftIcon = view.findViewById(R.id.iv_game_gift);
        TextView statusText = view.findViewById(R.id.btn_select_download);
        TextView nameText = view.findViewById(R.id.tv_game_name);
        LinearLayout labelContainer = view.findViewById(R.id.ll_lable);
        RelativeLayout progressContainer = view.findViewById(R.id.rl_process);
        TextView percentText = view.findViewById(R.id.tv_percent_download);
        TextView speedText = view.findViewById(R.id.tv_speed_download);
        ProgressBar progressBar = view.findViewById(R.id.pb_game_download);
        TextView descText = view.findViewById(R.id.tv_game_detail);
        LinearLayout activityContainer = view.findViewById(R.id.ll_activity_container);
        TextView activityLabel = view.findViewById(R.id.tv_game_label_activity);
        TextView dateDayText = view.findViewById(R.id.tv_game_month);
        TextView dateHourText = view.findViewById(R.id.tv_game_hour);
        TextView serverText = view.findViewById(R.id.tv_game_open_service);
        TextView sizeText = view.findViewById(R.id.tv_select_game_size);
        return new GameItemHolder2(view, icon, statusText, nameText, labelContainer, progressContainer, percentText, speedText, progressBar, descText, giftIcon, activityContainer, activityLabel, dateDayText, dateHourText, serverText, sizeText);
    }

    /**
     * 绑定游戏信息
     * 
     * @param context
     * @param game
     */
    public void bind(Context context, Game game) {
        // Resets the row to its idle layout first, since a recycled holder may still show the last
        // game's progress area; updateStatus corrects this once the download info arrives.
        labelContainer.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
        ImageLoader.loadImage(game.getIcon(), icon, true);
        giftIcon.setVisibility(game.isGift() ? View.VISIBLE : View.GONE);
        nameText.setText(game.getName());
        descText.setText(game.getDescription());
        sizeText.setText(AppUtils.formatFileSizeMb(game.getGameSize()));
        // Must be set before loadDownloadInfo, which captures this field and compares the result
        // against it when it arrives.
        this.game = game;
        if (game.isEvent()) {
            activityContainer.setVisibility(View.VISIBLE);
            // An empty or null event label hides the label view, so a recycled row doesn't show
            // the text of an earlier event.
            if (!TextUtils.isEmpty(game.getEvent_label())) {
                activityLabel.setVisibility(View.VISIBLE);
                activityLabel.setText(game.getEvent_label());
            } else {
                activityLabel.setVisibility(View.GONE);
            }
            // Both the date text and the time text come from the same game date value.
            dateDayText.setText(DateUtils.formatMonthDaySec(game.getDate()));
            dateHourText.setText(DateUtils.formatHourMinute(game.getDate()));
            serverText.setText(game.getServer());
        } else {
            activityContainer.setVisibility(View.GONE);
            // Clears labels left from an earlier bind of this recycled holder before adding the
            // new ones.
            labelContainer.removeAllViews();
            // One params object is shared by all labels: wrap width, full container height and a
            // 16 px right margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 16, 0);
            // Example: five keywords give length 3, two give 2, and an empty array adds no labels.
            final int length = game.getKeyword().length > 3 ? 3 : game.getKeyword().length;// 最多显示3个关键字
            for (int i = 0; i < length; i++) {
                TextView label = new TextView(context);
                label.setLayoutParams(params);
                label.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.white));
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                // With the i + 1 offset, the first label is purple, the second orange and the
                // third blue.
                label.setBackgroundResource(keywordBackgrounds[i + 1]);
                label.setText(game.getKeyword()[i]);
                labelContainer.addView(label);
            }
        }
        // Status is applied asynchronously, so the button text changes shortly after bind returns.
        loadDownloadInfo();
    }

    public TextView getStatusText() {
        return statusText;
    }

    public TextView getActivityLabel() {
        return activityLabel;
    }

    public ImageView getIcon() {
        return icon;
    }

    public void loadDownloadInfo() {
        // Captures the current game, so the background lookup and the later staleness check use
        // the same object even if bind runs again in the meantime.
        final Game boundGame = game;
        new AsyncTask<Void, Void, DownLoadInfo>() {

            @Override
            protected DownLoadInfo doInBackground(Void... params) {
                // Runs on the AsyncTask worker thread, off the UI thread.
                DownLoadInfo info = DownloadUtils.getOrCreateDownloadInfo(boundGame);
                return info;
            }

            @Override
            protected void onPostExecute(DownLoadInfo downLoadInfo) {
                super.onPostExecute(downLoadInfo);
                // onPostExecute runs on the UI thread; if the holder was rebound to another game
                // while the lookup ran, the result belongs to the old row and is dropped.
                if (boundGame != game) {
                    return;
                }
                updateStatus(downLoadInfo);
            }

        }.execute();
    }

    /**
     * Maps info.status to the button text and to the visible area. Codes 100, 105, 106, 107, 108
     * and 109 hide progress and show the event block for event games or the keyword labels
     * otherwise. Codes 101, 102, 103, 104 and 110 hide both and fill the progress area. Any other
     * code changes nothing. It must run on the UI thread, and for the first group after bind,
     * since those cases read game.
     */
    public void updateStatus(DownLoadInfo info) {
        long total = info.totalLength;
        long current = info.currentLength;
        // Example: current 25 of total 200 gives 25f / 200 = 0.125, times 100 = 12.5, cut to 12.
        // With total 0 the division yields NaN or infinity, which the int cast turns into 0 or
        // Integer.MAX_VALUE.
        int percent = (int) (((current * 1.0f) / (total)) * 100);
        switch (info.status) {
            case 100:
            case 105:
                statusText.setText(R.string.download);
                activityContainer.setVisibility(game.isEvent() ? View.VISIBLE : View.GONE);
                labelContainer.setVisibility(game.isEvent() ? View.GONE : View.VISIBLE);
                progressContainer.setVisibility(View.GONE);
                break;
            case 106:
                statusText.setText(R.string.install);
                activityContainer.setVisibility(game.isEvent() ? View.VISIBLE : View.GONE);
                labelContainer.setVisibility(game.isEvent() ? View.GONE : View.VISIBLE);
                progressContainer.setVisibility(View.GONE);
                // Clears the completion flag on the shared info object once the install label is
                // shown.
                if (info.isCompleted) {
                    info.isCompleted = false;
                }
                break;
            case 107:
                statusText.setText(R.string.continues);
                activityContainer.setVisibility(game.isEvent() ? View.VISIBLE : View.GONE);
                labelContainer.setVisibility(game.isEvent() ? View.GONE : View.VISIBLE);
                progressContainer.setVisibility(View.GONE);
                break;
            case 101:
                statusText.setText(R.string.wait);
                labelContainer.setVisibility(View.GONE);
                progressContainer.setVisibility(View.VISIBLE);
                activityContainer.setVisibility(View.GONE);
                percentText.setText(AppUtils.getFormattedString(R.string.percent, percent + ""));
                // Max and progress both use the raw lengths narrowed to int, so the bar's fill
                // ratio matches percent.
                progressBar.setMax((int) total);
                progressBar.setProgress((int) current);
                speedText.setText(R.string.waitunit);
                break;
            case 102:
            case 103:
            case 110:
                statusText.setText(R.string.pause);
                labelContainer.setVisibility(View.GONE);
                activityContainer.setVisibility(View.GONE);
                progressContainer.setVisibility(View.VISIBLE);
                percentText.setText(AppUtils.getFormattedInt(R.string.percent, percent));
                progressBar.setMax((int) total);
                progressBar.setProgress((int) current);
                // A positive retry count replaces the speed text; otherwise downloadSpeed is shown
                // as a file size through Formatter.formatFileSize.
                if (info.retryCount > 0) {
                    speedText.setText(AppUtils.getFormattedInt(R.string.retry_count, info.retryCount));
                } else {
                    speedText.setText(AppUtils.getFormattedString(R.string.speed, Formatter.formatFileSize(BaseApplication.getInstance(), info.downloadSpeed)));
                }
                break;
            case 109:
                statusText.setText(R.string.update_game_update);
                activityContainer.setVisibility(game.isEvent() ? View.VISIBLE : View.GONE);
                labelContainer.setVisibility(game.isEvent() ? View.GONE : View.VISIBLE);
                progressContainer.setVisibility(View.GONE);
                break;
            case 108:
                statusText.setText(R.string.open);
                activityContainer.setVisibility(game.isEvent() ? View.VISIBLE : View.GONE);
                labelContainer.setVisibility(game.isEvent() ? View.GONE : View.VISIBLE);
                progressContainer.setVisibility(View.GONE);
                break;
            case 104:
                statusText.setText(R.string.continues);
                labelContainer.setVisibility(View.GONE);
                activityContainer.setVisibility(View.GONE);
                progressContainer.setVisibility(View.VISIBLE);
                percentText.setText(AppUtils.getFormattedInt(R.string.percent, percent));
                progressBar.setMax((int) total);
                progressBar.setProgress((int) current);
                speedText.setText(R.string.paused);
                // While isToast is set, the timeout text stays on every update, but isToastOnece
                // is cleared after the first toast, so the same info object raises the toast only
                // once.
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
        // Accepts the update only once a game is bound, if it has no package name or matches the
        // bound game. updateStatus touches views, so it is posted to the UI thread.
        if (game != null && (TextUtils.isEmpty(info.packageName) || info.packageName.equals(game.getPackgename()))) {
            DownloadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateStatus(info);
                }
            });
        }
    }

}
