/*
 * Shows one ranked game with its download control and keeps that control in step with the download
 * state. bind writes the game's fixed fields, resets the row to the plain download button, and
 * then calls loadDownloadInfo. That call fetches or creates the game's DownLoadInfo on a
 * background thread and passes it to updateDownloadState on the main thread. As a
 * DownloadManager.DownloadListener the holder also gets onDownloadUpdated calls, keeps those whose
 * package name matches the bound game, and posts them to the UI thread into the same
 * updateDownloadState. The game field drives both paths, so bind must run before any update
 * arrives.
 */
package com.talritra.appstore.view.holder;

import android.os.AsyncTask;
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

public class GameDownloadHolder extends RecyclerView.ViewHolder implements DownloadManager.DownloadListener {
    /**
     * Set only by bind. It is read by the stale-result check in loadDownloadInfo and by the
     * package filter in onDownloadUpdated.
     */
    private Game game;

    TextView rankText;
    ImageView iconView;
    TextView nameText;
    TextView classNameText;
    TextView sizeText;
    TextView descText;

    TextView downloadButton;
    RelativeLayout downloadLayout;
    RelativeLayout progressLayout;
    TextView speedText;
    TextView percentText;
    ProgressBar progressBar;
    ImageView giftIcon;

    public GameDownloadHolder(View itemView, TextView rankText, ImageView iconView, TextView nameText,
                              TextView sizeText, TextView classNameText, TextView descText, TextView downloadButton,
                              RelativeLayout downloadLayout, RelativeLayout progressLayout, TextView percentText,
                              TextView speedText, ProgressBar progressBar, ImageView giftIcon) {
        super(itemView);
        this.rankText = rankText;
        this.iconView = iconView;
        this.nameText = nameText;
        this.classNameText = classNameText;
        this.sizeText = sizeText;
        this.descText = descText;
        this.downloadButton = downloadButton;
        this.downloadLayout = downloadLayout;
        this.progressLayout = progressLayout;
        this.speedText = speedText;
        this.percentText = percentText;
        this.progressBar = progressBar;
        this.giftIcon = giftIcon;
    }

    public static GameDownloadHolder create(View itemView) {
        TextView rankText = (TextView) itemView.findViewById(R.id.tv_game_rank);
        ImageView iconView = (ImageView) itemView.findViewById(R.id.iv_category_detail_icon);
        ImageView giftIcon = (ImageView) itemView.findViewById(R.id.iv_game_gift);
        TextView nameText = (TextView) itemView.findViewById(R.id.tv_category_detail_name);
        TextView classNameText = (TextView) itemView.findViewById(R.id.tv_classname);
        TextView sizeText = (TextView) itemView.findViewById(R.id.tv_hotlist_detail_size);
        TextView descText = (TextView) itemView.findViewById(R.id.tv_category_detail_desc);
        RelativeLayout downloadLayout = (RelativeLayout) itemView.findViewById(R.id.rl__category_detail_downloadlayout);
        TextView downloadButton = (TextView) itemView.findViewById(R.id.btn_category_detail_download);
        RelativeLayout progressLayout = (RelativeLayout) itemView.findViewById(R.id.rl__category_detail_download);
        TextView speedText = (TextView) itemView.findViewById(R.id.tv_category_detail_speed_download);
        TextView percentText = (TextView) itemView.findViewById(R.id.tv_category_detail_percent_download);
        ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.pb__category_detail_download);

        return new GameDownloadHolder(itemView, rankText, iconView, nameText,
                sizeText, classNameText, descText, downloadButton, downloadLayout,
                progressLayout, percentText, speedText, progressBar, giftIcon);
    }

    public void bind(Game game) {
        this.game = game;

        // Appending an empty string turns the int rank into text; passing the int to setText
        // directly would be taken as a string resource id.
        rankText.setText(game.getSortIndex() + "");
        // Ranks 1 to 3 get their own colours, and every other rank, including 0 or negatives,
        // falls to light grey. The colour is set on every bind because the view is reused across
        // rows.
        switch (game.getSortIndex()) {
            case 1:
                rankText.setTextColor(BaseApplication.getContext().getResources()
                        .getColor(R.color.no_1_red));
                break;
            case 2:
                rankText.setTextColor(BaseApplication.getContext().getResources()
                        .getColor(R.color.no_2_orange));
                break;
            case 3:
                rankText.setTextColor(BaseApplication.getContext().getResources()
                        .getColor(R.color.no_3_yellow));
                break;
            default:
                rankText.setTextColor(BaseApplication.getContext().getResources()
                        .getColor(R.color.light_grey));
                break;
        }
        ImageLoader.display(game.getIcon(), iconView, true);
        giftIcon.setVisibility(game.isGift()?View.VISIBLE:View.GONE);
        nameText.setText(game.getName());
        classNameText.setText(game.getClassName());
        sizeText.setText(AppUtils.formatFileSizeMb(game.getGameSize()));
        descText.setText(game.getEditorRecommend());
        // Resets the row to the download-button layout before the async lookup returns, so a
        // reused row does not keep showing the previous game's progress in the meantime.
        progressLayout.setVisibility(View.INVISIBLE);
        downloadLayout.setVisibility(View.VISIBLE);

        loadDownloadInfo();
    }

    public View getDownloadButton() {
        return downloadButton;
    }

    public ImageView getIconView() {
        return iconView;
    }

    /**
     * Looks up or creates the download record off the main thread and applies it on the main
     * thread. A fast scroll can rebind the row first, and a late result for an older game is then
     * dropped.
     */
    public void loadDownloadInfo() {
        // Captures the game bound at this moment; the task compares it with the field later to
        // detect a rebind.
        final Game boundGame = game;
        new AsyncTask<Void, Void, DownLoadInfo>() {
            @Override
            protected DownLoadInfo doInBackground(Void... params) {
                return queryDownloadInfo(params);
            }

            @Override
            protected void onPostExecute(DownLoadInfo downLoadInfo) {
                applyDownloadInfo(downLoadInfo);
            }

            // Uses the game that was bound when the task was created.
            protected DownLoadInfo queryDownloadInfo(Void... params) {
                return DownloadUtils.getOrCreateDownloadInfo(boundGame);
            }

            protected void applyDownloadInfo(DownLoadInfo downLoadInfo) {
                super.onPostExecute(downLoadInfo);
                // This is a reference comparison, so any bind after the task started makes this
                // result stale and it is discarded, even with an equal-looking Game object.
                if (boundGame != game) {
                    return;
                }
                updateDownloadState(downLoadInfo);
            }
        }.execute();
    }

    /**
     * Picks which of the two layouts is visible and what the button and texts say from the numeric
     * status. A status not listed in the switch leaves every view as it was.
     */
    public void updateDownloadState(DownLoadInfo downloadInfo) {
        final long total = downloadInfo.totalLength;
        final long current = downloadInfo.currentLength;
        // Uses float division, then truncation: 25 of 100 bytes gives 25. A zero total makes 0/0
        // NaN, which casts to 0, while a positive current over a zero total gives infinity, which
        // casts to Integer.MAX_VALUE.
        final int percent = (int) (((float) current / (float) total) * 100);

        switch (downloadInfo.status) {
            case 100:
            case 105:
                downloadButton.setText(R.string.download);
                downloadLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.INVISIBLE);
                break;
            // Shows the progress area with the wait label in place of a speed. The bar's max and
            // progress are the raw byte lengths cast to int, so lengths above Integer.MAX_VALUE
            // lose their high bits in the cast.
            case 101:
                downloadButton.setText(R.string.wait);
                downloadLayout.setVisibility(View.INVISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                percentText.setText(AppUtils.getFormattedString(R.string.percent, percent + ""));
                progressBar.setMax((int) total);
                progressBar.setProgress((int) current);
                speedText.setText(R.string.waitunit);
                break;
            // These three codes share the pause button and live progress. The speed slot shows the
            // retry count instead of a speed whenever retryCount is above zero.
            case 102:
            case 103:
            case 110:
                downloadButton.setText(R.string.pause);

                progressLayout.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.INVISIBLE);

                percentText.setText(AppUtils.getFormattedString(R.string.percent, percent + ""));
                progressBar.setMax((int) total);
                progressBar.setProgress((int) current);

                if (downloadInfo.retryCount > 0) {
                    speedText.setText(AppUtils.getFormattedInt(R.string.retry_count, downloadInfo.retryCount));
                } else {
                    // Formatter.formatFileSize turns the byte rate into a short size string with a
                    // unit, which then fills the speed format.
                    speedText.setText(AppUtils
                            .getFormattedString(R.string.speed, Formatter.formatFileSize(BaseApplication.getContext(), downloadInfo.downloadSpeed)));
                }
                break;

            // Shows the continue button with the progress area and the paused label. With isToast
            // set, the label switches to the time-out text on every call. The toast appears only
            // once, because isToastOnece is cleared on the record itself the first time.
            case 104:
                downloadButton.setText(R.string.continues);
                downloadLayout.setVisibility(View.INVISIBLE);
                progressLayout.setVisibility(View.VISIBLE);

                percentText.setText(AppUtils.getFormattedString(R.string.percent, percent + ""));
                progressBar.setMax((int) total);
                progressBar.setProgress((int) current);
                speedText.setText(R.string.paused);
                if (downloadInfo.isToast) {
                    if (downloadInfo.isToastOnece) {
                        downloadInfo.isToastOnece = false;
                        ToastUtils.showToast(BaseApplication.getContext(),R.string.toast_connected_fail);
                    }
                    speedText.setText(R.string.connected_time_out);
                }
                break;
            // Like 104 this offers the continue button, but it keeps the plain layout and hides
            // the progress area.
            case 107:
                downloadButton.setText(R.string.continues);
                downloadLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.INVISIBLE);
                break;

            case 106:
                downloadButton.setText(R.string.install);
                downloadLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.INVISIBLE);
                break;

            // Clears isCompleted on the passed record whenever this status is shown, then offers
            // the open button.
            case 108:
                if (downloadInfo.isCompleted) {
                    downloadInfo.isCompleted = false;
                }
                downloadButton.setText(R.string.open);
                downloadLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.INVISIBLE);
                break;
            case 109:
                downloadButton.setText(R.string.update_game_update);
                downloadLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onDownloadUpdated(final DownLoadInfo info) {
        if (info.packageName.equals(game.getPackgename())) {
            DownloadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateDownloadState(info);
                }
            });
        }
    }
}
