/*
 * Tracks connectivity in static flags on NetworkUtils and acts only when the state changes. Losing
 * every connection marks the app offline and stops all downloads. Switching to mobile data or
 * Wi-Fi requests update info when AppUpdateService is not running, then counts error tasks among
 * pending downloads: on mobile data any error triggers a data-usage notice, on Wi-Fi it triggers
 * refreshDownloads, and a WifiConnectedEvent is posted. The flags act as a latch, so repeated
 * broadcasts for the same state return early.
 */
package com.talritra.appstore.view.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.WifiConnectedEvent;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.service.AppUpdateService;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.NetworkUtils;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class NetWorkRecevier extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobNetInfo = manager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        NetworkInfo wifiNetInfo = manager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // 无移动网络的设备上 getNetworkInfo 可能返回 null
        boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
        boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();

        // The branches split into no connection, mobile only, and otherwise Wi-Fi; when both are
        // connected control reaches the Wi-Fi branch, where wifiNetInfo is non-null because
        // wifiConnected required it.
        if (!mobConnected && !wifiConnected) {

            // Already offline means a repeated broadcast; returning avoids stopping downloads a
            // second time.
            if (NetworkUtils.offline) {
                return;
            }

            if (!NetworkUtils.offline) {
                NetworkUtils.offline = true;
                NetworkUtils.wifiConnected = false;
                NetworkUtils.mobileConnected = false;
                DownloadManager.getInstance(BaseApplication.getContext()).stopAllDownloads();
            }

            LogUtils.logError("Info:网络不可用");
        } else if (mobConnected && !wifiConnected) {

            if (NetworkUtils.mobileConnected) {
                return;
            }

            if(!AppUtils.isServiceRunning(context,AppUpdateService.class.getName())) {
                ApiService.getAppUpdateInfo(AppUtils.generateUuid(), 3);
            }

            if (!NetworkUtils.mobileConnected) {
                NetworkUtils.offline = false;
                NetworkUtils.wifiConnected = false;
                NetworkUtils.mobileConnected = true;
                // Every transition into mobile data sets mobileDownloadAllowed to true, whatever
                // it was before.
                NetworkUtils.mobileDownloadAllowed = true;
                ArrayList<DownLoadInfo> downloadingTasks = DownloadManager.getInstance(BaseApplication.getContext()).getPendingDownloads();
                int errorCount = 0;
                // A null or empty pending list leaves errorCount at 0, so no notice follows.
                if (downloadingTasks != null && downloadingTasks.size() != 0) {
                    errorCount = DownloadUtils.countErrorTasks(downloadingTasks);
                }
                if (errorCount > 0) {
                    NetworkUtils.notifyMobileDataUsage();
                }
            }

            LogUtils.logError("Info:手机流量");
        } else if (wifiNetInfo != null && wifiNetInfo.isAvailable()) {

            if (NetworkUtils.wifiConnected) {
                return;
            }

            if(!AppUtils.isServiceRunning(context,AppUpdateService.class.getName())) {
                ApiService.getAppUpdateInfo(AppUtils.generateUuid(), 3);
            }

            if (!NetworkUtils.wifiConnected) {
                NetworkUtils.offline = false;
                NetworkUtils.wifiConnected = true;
                NetworkUtils.mobileConnected = false;
                // The event is posted on every transition into Wi-Fi, before the pending list is
                // checked.
                EventBus.getDefault().post(new WifiConnectedEvent());
                ArrayList<DownLoadInfo> downloadingTasks = DownloadManager.getInstance(BaseApplication.getContext()).getPendingDownloads();
                int errorCount = 0;
                if (downloadingTasks != null && downloadingTasks.size() != 0) {
                    errorCount = DownloadUtils.countErrorTasks(downloadingTasks);
                }
                if (errorCount > 0) {
                    DownloadManager.getInstance(BaseApplication.getContext()).refreshDownloads();
                }
            }

            LogUtils.logError("Info:wifi连接");
        }

    }

}
