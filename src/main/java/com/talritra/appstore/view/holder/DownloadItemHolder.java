/*
 * Row holder for one app in the download list; it shows either an in-progress layout or a finished
 * layout and keeps itself current while bound. bind stores the passed info as currentInfo, sets
 * the shared views, then calls resolveInfo and refreshViews. resolveInfo builds latestInfo from
 * the installed-package check, the update record in DatabaseManager and the DownloadManager's own
 * entry. refreshViews draws everything from latestInfo.status, taking name and version from
 * currentInfo. As a DownloadManager.DownloadListener, onDownloadUpdated replaces latestInfo when
 * the package name matches and schedules refreshViews on the UI thread.
 */
package com.talritra.appstore.view.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.event.DownLoadInfoEvent;
import com.talritra.appstore.db.DatabaseManager;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.utils.PackageUtils;
import com.talritra.appstore.utils.ToastUtils;

public class DownloadItemHolder extends RecyclerView.ViewHolder implements DownloadManager.DownloadListener {

    private DatabaseManager appDb;
    private DownloadManager downloadManager;
    /**
     * Application context, used by Formatter.formatFileSize to build the size line.
     */
    private Context context = BaseApplication.getContext();

    private ImageView icon;
    private TextView nameText;
    private TextView detailText;
    private TextView extraText;
    private ProgressBar progressBar;
    private TextView statusText; // download status
    // downloading
    private RelativeLayout downloadingLayout;
    // down finished
    private RelativeLayout finishedLayout;
    private TextView appNameText;
    private TextView sizeText;
    private TextView versionText;
    private CheckBox selectBox;
    /**
     * The info most recently passed to bind. It supplies the name, version and retry count, plus
     * the one-shot toast flag and the completion flag.
     */
    private DownLoadInfo currentInfo;
    /**
     * The info that refreshViews draws from: either the result of resolveInfo after bind, or the
     * object delivered by onDownloadUpdated. It stays null until one of these sets it.
     */
    private DownLoadInfo latestInfo;

    public DownloadItemHolder(View itemView, ImageView icon, TextView nameText, TextView detailText, TextView extraText,
                              ProgressBar progressBar, TextView statusText, RelativeLayout downloadingLayout,
                              RelativeLayout finishedLayout, TextView appNameText, TextView sizeText, TextView versionText,
                              CheckBox selectBox) {
        super(itemView);
        this.icon = icon;
        this.nameText = nameText;
        this.detailText = detailText;
        this.extraText = extraText;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.downloadingLayout = downloadingLayout;
        this.finishedLayout = finishedLayout;
        this.appNameText = appNameText;
        this.sizeText = sizeText;
        this.versionText = versionText;
        this.selectBox = selectBox;

        appDb = DatabaseManager.getInstance(BaseApplication.getContext());
        downloadManager = DownloadManager.getInstance(BaseApplication.getContext());
    }

    public static DownloadItemHolder create(View itemView) {
        ImageView icon = (ImageView) itemView.findViewById(R.id.iv_download_list_icon);
        TextView nameText = (TextView) itemView.findViewById(R.id.tv_download_list_name);
        TextView detailText = (TextView) itemView.findViewById(R.id.tv_download_list_percent_download);
        TextView extraText = (TextView) itemView.findViewById(R.id.tv_download_list_speed_download);
        ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.pb__download_list_download_progress);
        TextView statusText = (TextView) itemView.findViewById(R.id.btn_download_list_download_btn);
        RelativeLayout downloadingLayout = (RelativeLayout) itemView.findViewById(R.id.rl_download_list_download_downloding);
        RelativeLayout finishedLayout = (RelativeLayout) itemView.findViewById(R.id.rl_download_list_download_finish);
        TextView appNameText = (TextView) itemView.findViewById(R.id.tv_download_list_app_name);
        TextView sizeText = (TextView) itemView.findViewById(R.id.tv_download_list_size);
        TextView versionText = (TextView) itemView.findViewById(R.id.tv_download_list_version);
        CheckBox selectBox = (CheckBox) itemView.findViewById(R.id.cb_download_list_select);

        return new DownloadItemHolder(itemView, icon, nameText, detailText, extraText, progressBar, statusText, downloadingLayout, finishedLayout, appNameText, sizeText, versionText, selectBox);
    }

    /**
     * Only downloaded values 103 and 106 change the views. For any other value only currentInfo is
     * replaced, and latestInfo keeps pointing to the previous info.
     */
    public void bind(DownLoadInfo downLoadInfo) {
        currentInfo = downLoadInfo;
        switch (downLoadInfo.downloaded) {
            case 103:
                finishedLayout.setVisibility(View.GONE);
                downloadingLayout.setVisibility(View.VISIBLE);
                // The check box and the status text are shown alternately: isHide true hides the
                // check box and shows the status text, and false does the reverse.
                selectBox.setVisibility(downLoadInfo.isHide ? View.GONE : View.VISIBLE);
                statusText.setVisibility(!downLoadInfo.isHide ? View.GONE : View.VISIBLE);
                selectBox.setChecked(downLoadInfo.isCheck);

                nameText.setText(downLoadInfo.name);
                ImageLoader.displayImage(downLoadInfo.iconUrl, icon, true);

                // resolveInfo runs after the name and icon are set, and its result drives
                // refreshViews. refreshViews may switch layouts again; for example, a resolved
                // status of 108 shows the finished layout.
                latestInfo = resolveInfo(downLoadInfo);
                refreshViews();
                break;
            case 106:
                finishedLayout.setVisibility(View.VISIBLE);
                downloadingLayout.setVisibility(View.GONE);
                selectBox.setVisibility(downLoadInfo.isHide ? View.GONE : View.VISIBLE);
                statusText.setVisibility(!downLoadInfo.isHide ? View.GONE : View.VISIBLE);
                selectBox.setChecked(downLoadInfo.isCheck);

                appNameText.setText(downLoadInfo.name);
                ImageLoader.displayImage(downLoadInfo.iconUrl, icon, true);
                latestInfo = resolveInfo(downLoadInfo);
                refreshViews();
                break;
        }
    }

    public TextView getStatusText() {
        return statusText;
    }

    public CheckBox getSelectBox() {
        return selectBox;
    }

    /**
     * Must not run before latestInfo is set. The size line is built from the current and total
     * lengths, each formatted by Formatter.formatFileSize, inside R.string.length_detail. Only the
     * downloading cases show that line, and statuses not listed here leave the views as they were.
     */
    public void refreshViews() {
        final long max = latestInfo.totalLength;
        long current = latestInfo.currentLength;
        String sizeStr = AppUtils.getFormattedStrings(R.string.length_detail, Formatter.formatFileSize(context, latestInfo.currentLength),
                Formatter.formatFileSize(context, latestInfo.totalLength));
        switch (latestInfo.status) {
            case 101:
                finishedLayout.setVisibility(View.GONE);
                downloadingLayout.setVisibility(View.VISIBLE);
                statusText.setText(R.string.wait);
                detailText.setText(sizeStr);
                // ProgressBar takes int values, so both lengths are cast from long. The bar's fill
                // is current divided by max.
                progressBar.setMax((int) max);
                progressBar.setProgress((int) current);
                extraText.setText(R.string.waitunit);
                break;
            case 102:
            case 103:
            case 110:
                finishedLayout.setVisibility(View.GONE);
                downloadingLayout.setVisibility(View.VISIBLE);
                statusText.setText(R.string.pause);
                detailText.setText(sizeStr);
                progressBar.setMax((int) max);
                progressBar.setProgress((int) current);
                // Marks latestInfo as downloading, so that a later refresh in status 106 can tell
                // that the download just finished and post its event once.
                latestInfo.isDownloading = true;
                // When currentInfo's retry count is above zero, the speed line is replaced by
                // R.string.retry_count filled from latestInfo.retryCount. Otherwise the line shows
                // downloadSpeed formatted as a file size.
                if (currentInfo.retryCount > 0) {
                    extraText.setText(AppUtils.getFormattedInt(R.string.retry_count, latestInfo.retryCount));
                }
                else {
                    extraText.setText(AppUtils.getFormattedString(R.string.speed, Formatter.formatFileSize(BaseApplication.getContext(), latestInfo.downloadSpeed)));
                }
                break;
            case 104:
                finishedLayout.setVisibility(View.GONE);
                downloadingLayout.setVisibility(View.VISIBLE);
                statusText.setText(R.string.continues);
                detailText.setText(sizeStr);
                progressBar.setMax((int) max);
                progressBar.setProgress((int) current);
                extraText.setText(R.string.paused);
                // While isToast is set, every refresh replaces the paused text with the timeout
                // text. The toast itself shows only while currentInfo.isToastOnece is true, and
                // that flag is cleared right here, so repeated refreshes of the same info toast
                // once.
                if (latestInfo.isToast) {
                    if (currentInfo.isToastOnece) {
                        currentInfo.isToastOnece = false;
                        ToastUtils.showToast(BaseApplication.getContext(), R.string.toast_connected_fail);
                    }
                    extraText.setText(R.string.connected_time_out);
                }
                break;
            // Status 105 falls through into 107, which sets both layouts and the label again. The
            // label check there keeps R.string.download for 105 and uses R.string.continues for
            // 107.
            case 105:
                finishedLayout.setVisibility(View.VISIBLE);
                downloadingLayout.setVisibility(View.GONE);
                statusText.setText(R.string.download);
                // falls through
            case 107:
                finishedLayout.setVisibility(View.VISIBLE);
                downloadingLayout.setVisibility(View.GONE);
                statusText.setText(latestInfo.status == 105 ? R.string.download : R.string.continues);
                // These states take the size from latestInfo.max, whereas status 106 uses
                // totalLength.
                sizeText.setText(Formatter.formatFileSize(BaseApplication.getContext(), latestInfo.max));
                appNameText.setText(currentInfo.name);
                versionText.setText(AppUtils.getFormattedString(R.string.version, currentInfo.version));
                break;
            case 106:
                finishedLayout.setVisibility(View.VISIBLE);
                downloadingLayout.setVisibility(View.GONE);
                statusText.setText(R.string.install);
                sizeText.setText(Formatter.formatFileSize(BaseApplication.getContext(), latestInfo.totalLength));
                versionText.setText(AppUtils.getFormattedString(R.string.version, currentInfo.version));

                // Posts a DownLoadInfoEvent through the default EventBus only when downloaded is
                // also 106 and isDownloading is still true, and then clears isDownloading. A
                // download that passed through 102, 103 or 110 therefore posts one event, and
                // later refreshes in 106 post none.
                if (latestInfo.status == 106 && latestInfo.downloaded == 106 && latestInfo.isDownloading) {
                    latestInfo.isDownloading = false;
                    de.greenrobot.event.EventBus.getDefault().post(new DownLoadInfoEvent(latestInfo));
                }
                if (currentInfo.isCompleted) {
                    currentInfo.isCompleted = false;
                }
                break;
            case 108:
                // 安装完成 显示为打开
                finishedLayout.setVisibility(View.VISIBLE);
                downloadingLayout.setVisibility(View.GONE);
                statusText.setText(R.string.open);

                // Like 107, the installed state takes its size from latestInfo.max, but it does
                // not set appNameText.
                sizeText.setText(Formatter.formatFileSize(BaseApplication.getContext(), latestInfo.max));
                versionText.setText(AppUtils.getFormattedString(R.string.version, currentInfo.version));
                finishedLayout.setVisibility(View.VISIBLE);
                downloadingLayout.setVisibility(View.GONE);
                break;
            // Status 109 only switches to the finished layout and sets the update label. Size,
            // name and version keep whatever an earlier refresh wrote.
            case 109:
                finishedLayout.setVisibility(View.VISIBLE);
                downloadingLayout.setVisibility(View.GONE);
                statusText.setText(R.string.update_game_update);

                break;
        }
    }

    /**
     * Receives updates for downloads and keeps only those whose packageName equals currentInfo's.
     * bind must have run first, and the incoming packageName must not be null. latestInfo is
     * swapped on the calling thread, while refreshViews is posted through
     * DownloadUtils.runOnUiThread so the views are changed on the UI thread.
     */
    @Override
    public void onDownloadUpdated(DownLoadInfo downLoadInfo) {
        if (downLoadInfo.packageName.equals(currentInfo.packageName)) {
            latestInfo = downLoadInfo;
            DownloadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshViews();
                }
            });
        }
    }

    /**
     * Works on the passed object itself: each branch that sets a status writes into info, while
     * the branches that take DownloadManager's entry return that object instead. For an installed
     * package, a missing update record gives status 108. A record that is not ignored, while
     * downloaded is 106, gives status 106. Otherwise the DownloadManager entry is used if it
     * exists, else status 108. If packageName is empty or the package is not installed, the
     * manager's entry replaces info when present, and info is returned unchanged otherwise.
     */
    public DownLoadInfo resolveInfo(DownLoadInfo info) {
        DownLoadInfo returnInfo = info;

        if (!TextUtils.isEmpty(info.packageName) && PackageUtils.isPackageInstalled(BaseApplication.getContext(), info.packageName)) {
            // 已安装：无可用的更新信息时改为安装完成状态

            if (appDb.hasGameUpdateInfo(info.id)) {
                // Example: an installed app whose update record is ignored and which the manager
                // no longer tracks ends with status 108, which refreshViews shows with the open
                // label.
                if (appDb.getGameUpdateInfo(info.id).isIgnore || info.downloaded != 106) {
                    if (downloadManager.containsDownloadInfo(returnInfo.id)) {
                        returnInfo = downloadManager.getDownloadInfo(returnInfo.id);
                    }
                    else
                        returnInfo.status = 108;
                }
                else {
                    returnInfo.status = 106;
                }
            }
            else {
                returnInfo.status = 108;
            }
        }
        else {
            // 更新downloadinfo信息
            if (DownloadManager.getInstance(BaseApplication.getContext()).containsDownloadInfo(returnInfo.id)) {
                returnInfo = DownloadManager.getInstance(BaseApplication.getContext()).getDownloadInfo(returnInfo.id);
            }
        }
        return returnInfo;
    }
}
