/*
 * Static helpers that move app-download tasks through their states. handleDownloadAction is the
 * main entry point. It reads network availability, the "only_wifi_download" preference (default
 * true) and the network type, then branches on the task's status. Depending on that status it
 * calls DownloadManager, the APK installer or ReDownloadActivity, or sends a background stats
 * report. The list helpers filter tasks by their downloaded and status codes, and as a side effect
 * some of them delete rows from DatabaseManager. Every call reaches the shared singletons through
 * BaseApplication.getContext(), so callers never pass a Context.
 */
package com.talritra.appstore.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.ListBuilder;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.GameUpdateInfo;
import com.talritra.appstore.db.DatabaseManager;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.view.activity.ReDownloadActivity;
import com.talritra.appstore.download.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadUtils {


    /**
     * Passes only the package name to PackageUtils.launchApp with the application context;
     * handleDownloadAction reaches this for status 108 after checking that the package is
     * installed.
     */
    public static void uninstall(DownLoadInfo downloadInfo) {
        PackageUtils.launchApp(BaseApplication.getContext(), downloadInfo.packageName);
    }

    /**
     * Only checks that the file at savePath exists; the comparison of its length with totalLength
     * is merely logged, so a short file still goes to the installer, while a missing file sends
     * the user to ReDownloadActivity.
     */
    public static void installDownloadedFile(final DownLoadInfo downloadInfo) {
        // 安装
        File file = new File(downloadInfo.savePath);
        if (file.exists()) {
            LogUtils.logError("length: " + file.length() + " : " + downloadInfo.totalLength);
            PackageUtils.installApk(BaseApplication.getContext(), downloadInfo);
        } else {
            openRedownloadActivity(downloadInfo);
        }
    }

    /**
     * Runs the task inline when the current thread id equals the recorded main thread id;
     * otherwise posts it to the main Handler and returns before it runs, so callers cannot rely on
     * its effects right after the call.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Process.myTid() == BaseApplication.getMainThreadId()) {
            runnable.run();
        } else {
            BaseApplication.getMainHandler().post(runnable);
        }
    }

    /**
     * Always returns a new list, empty for null or empty input. Downloaded 103 is kept unless
     * status is 105; downloaded 100 or status 105 is deleted from the database by id; anything
     * else is left out of the result but stays in the database. Example: downloaded 103 with
     * status 105 fails the first test and is deleted by the second.
     */
    public static List<DownLoadInfo> getPausedTasks(List<DownLoadInfo> downModels) {
        final List<DownLoadInfo> temptList = new ArrayList<DownLoadInfo>();
        if (downModels == null || downModels.size() == 0) {
            return temptList;
        }
        for (DownLoadInfo task : downModels) {
            if (task.downloaded == 103 && task.status != 105) {
                temptList.add(task);
            } else if (task.downloaded == 100 || task.status == 105) {
                DatabaseManager.getInstance(BaseApplication.getContext())
                        .deleteDownloadInfo(task.id);
            }
        }
        return temptList;
    }

    /**
     * Same pattern keyed on downloaded alone: 106 is kept, 100 is deleted from the database, any
     * other value is only left out of the result.
     */
    public static List<DownLoadInfo> getInstallableTasks(List<DownLoadInfo> downModels) {
        final List<DownLoadInfo> temptList = new ArrayList<DownLoadInfo>();
        if (downModels == null || downModels.size() == 0) {
            return temptList;
        }
        for (DownLoadInfo task : downModels) {
            if (task.downloaded == 106) {
                temptList.add(task);
            } else if (task.downloaded == 100) {
                DatabaseManager.getInstance(BaseApplication.getContext())
                        .deleteDownloadInfo(task.id);
            }
        }
        return temptList;
    }

    /**
     * Keeps tasks that are checked and have a null statuseName; unlike the two filters above there
     * is no null guard, so a null list throws NullPointerException.
     */
    public static ArrayList<DownLoadInfo> getCheckedTasks(List<DownLoadInfo> downModels) {
        final ArrayList<DownLoadInfo> tempList = new ArrayList<DownLoadInfo>();
        for (DownLoadInfo task : downModels) {
            if (task.isCheck && task.statuseName == null) {
                tempList.add(task);
            }
        }
        return tempList;
    }

    /**
     * Look for an existing downloading info to reuse
     */
    public static DownLoadInfo getOrCreateDownloadInfo(Game mGame) {
        // Order matters: a live DownloadManager entry wins over the database copy, and a fresh
        // DownLoadInfo is built from the game only when neither holds the package name. Only the
        // database path can set status 108, and only for an installed package whose update record
        // has a non-null packgename, isIgnore set and downloaded 106.
        DownLoadInfo localDownloadInfo = null;

        if (DownloadManager.getInstance(BaseApplication.getContext()).containsDownloadInfo(
                mGame.getPackgename())) { // 是否下载管理中心中已存在
            localDownloadInfo = DownloadManager.getInstance(BaseApplication.getContext())
                    .getDownloadInfo(mGame.getPackgename());
        } else if (DatabaseManager.getInstance(BaseApplication.getContext()).hasDownloadInfo(
                mGame.getPackgename())) { // 是否下载数据库中已存在
            localDownloadInfo = DatabaseManager.getInstance(BaseApplication.getContext())
                    .getDownloadInfo(mGame.getPackgename());

            // 是否已安装，并且已标记为忽略
            if (PackageUtils.isPackageInstalled(BaseApplication.getContext(),
                    localDownloadInfo.packageName)) {
                // The update record is looked up by id, so a null id skips the ignore check and
                // returns the database copy with its stored status.
                if (localDownloadInfo.id != null
                        && DatabaseManager.getInstance(BaseApplication.getContext())
                        .hasGameUpdateInfo(localDownloadInfo.id)) {
                    GameUpdateInfo gameUpdateInfo = DatabaseManager
                            .getInstance(BaseApplication.getContext()).getGameUpdateInfo(
                                    localDownloadInfo.id);
                    if (gameUpdateInfo.packgename != null) {
                        if (gameUpdateInfo.isIgnore
                                && localDownloadInfo.downloaded == 106) {
                            // 已安装，并且已标记为忽略
                            localDownloadInfo.status = 108;
                        }
                    }
                }
            }
        } else {
            // 既不在下载管理中心也不在下载数据库中，说明是新增下载
            localDownloadInfo = mGame.generateDownloadInfo();
        }

        return localDownloadInfo;
    }

    /**
     * Returns at once; the report runs on TaskExecutor's thread with a new UUID per call, so two
     * calls send two reports with different ids.
     */
    public static void notifyDownloadStarted(final DownLoadInfo downloadInfo) {
        /**
         * 在后台线程通知服务端
         */
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApiService.reportGameStat(downloadInfo.gameId,
                        AppUtils.generateUuid());
            }
        });
    }

    /**
     * start download
     */
    public static void startDownloadIfAllowed(final DownLoadInfo downloadInfo, boolean networkAvailable, boolean wifionly,int networkType){

        LogUtils.logError("downloadInfo: " + downloadInfo.savePath);
        // With no network nothing happens and nothing is shown; with wifi-only on and network type
        // 2 or 3 the user gets the mobile-data warning instead of a start; otherwise the task is
        // enqueued.
        if (networkAvailable) {
            if (wifionly && ((networkType == 3) || (networkType == 2))) {
                NetworkUtils.showMobileDataWarning(downloadInfo);
            } else {
                enqueueDownload(downloadInfo);
            }
        }
    }

    public static void enqueueDownload(DownLoadInfo downloadInfo){
        // Overrides the false that the 105 branch of handleDownloadAction sets just before calling
        // in here.
        downloadInfo.isJustDownload = true;
        DownloadManager.getInstance(BaseApplication.getContext()).startDownload(downloadInfo);
    }


    /**
     * resume downloading
     */
    public static void resumeDownload(DownLoadInfo downloadInfo, boolean networkAvailable, boolean wifionly,int networkType){
        // An empty savePath is rebuilt from game id, package name and version so the existence
        // check below always has a path.
        if (TextUtils.isEmpty(downloadInfo.savePath)){
            downloadInfo.savePath = PackageUtils.getApkFile(
                    downloadInfo.gameId, downloadInfo.packageName,
                    downloadInfo.version).getAbsolutePath();
        }
        File apkFile = new File(downloadInfo.savePath);
        // A missing file with recorded progress (both lengths nonzero) opens ReDownloadActivity
        // even without network; a missing file with zero progress falls through to the same
        // network checks as startDownloadIfAllowed, whose allowed branch calls
        // DownloadManager.pauseDownload.
        if(!apkFile.exists()&&downloadInfo.currentLength!=0&&downloadInfo.totalLength!=0){
            openRedownloadActivity(downloadInfo);
        }else if (networkAvailable) {
            if (wifionly && ((networkType == 3) || (networkType == 2))) {
                NetworkUtils.showMobileDataWarning(downloadInfo);
            } else {
                DownloadManager.getInstance(BaseApplication.getContext()).pauseDownload(downloadInfo);
            }
        }
    }

    public static void handleDownloadAction(final DownLoadInfo downloadInfo) {
        // The three network facts are read once, so every branch decides on the same snapshot.
        boolean networkAvailable=NetworkUtils.isNetworkAvailable(BaseApplication.getContext());
        boolean wifionly=PrefsHelper.getBooleanWithDefault(BaseApplication.getContext(), "only_wifi_download", true);
        int networkType=NetworkUtils.getNetworkType(BaseApplication.getContext());
        switch (downloadInfo.status) {

            case 100:
                // The start is reported before the network check, so it is reported even when
                // nothing starts.
                notifyDownloadStarted(downloadInfo);
                startDownloadIfAllowed(downloadInfo, networkAvailable,wifionly,networkType);
                break;
            case 101:
                downloadInfo.isJustDownload = false;
                DownloadManager.getInstance(BaseApplication.getContext())
                        .resumeDownload(downloadInfo);
                break;
            case 104:
                downloadInfo.isJustDownload = false;
                downloadInfo.downloadSpeed = 0;
                resumeDownload(downloadInfo,networkAvailable,wifionly,networkType);
                break;
            case 105:
                downloadInfo.isJustDownload = false;
                startDownloadIfAllowed(downloadInfo, networkAvailable,wifionly,networkType);
                break;
            // Same handling as 101 apart from the log line: the flag is cleared and
            // DownloadManager.resumeDownload is called.
            case 102:
            case 103:
            case 110:{
                LogUtils.logError("pause:1 DownloadUtils");
                downloadInfo.isJustDownload = false;
                DownloadManager.getInstance(BaseApplication.getContext())
                        .resumeDownload(downloadInfo);
                break;
            }
            case 106:
            /** 点击安装 **/
            {
                installDownloadedFile(downloadInfo);
                break;
            }
            // Full restart: ranges and both lengths cleared, speed zeroed and savePath recomputed;
            // only this case and 100 send a start report.
            case 109: //重新下载 ，会开始下载
                notifyDownloadStarted(downloadInfo);
                downloadInfo.ranges=null;
                downloadInfo.currentLength=0;
                downloadInfo.totalLength=0;
                downloadInfo.downloadSpeed = 0;
                downloadInfo.savePath=PackageUtils.getApkFile(
                        downloadInfo.gameId, downloadInfo.packageName,
                        downloadInfo.version).getAbsolutePath();
                startDownloadIfAllowed(downloadInfo, networkAvailable,wifionly,networkType);
                break;

            // Unlike 109, keeps savePath and downloadSpeed and sends no report.
            case 107:
                downloadInfo.ranges=null;
                downloadInfo.currentLength=0;
                downloadInfo.totalLength=0;
                startDownloadIfAllowed(downloadInfo, networkAvailable,wifionly,networkType);
                break;


            case 108:
                // The toast shows when the package name is empty or the package is no longer
                // installed.
                if (!TextUtils.isEmpty(downloadInfo.packageName)
                        && PackageUtils.isPackageInstalled(BaseApplication.getContext(),
                        downloadInfo.packageName)) {
                    uninstall(downloadInfo);
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(),"应用已卸载！");
                }
                break;
            default:
                break;
        }
    }




    /**
     * Moves the entry with downloadInfo's package name out of installedList and puts downloadInfo
     * at the head of inProgressList with downloaded and status 106; both lists are changed in
     * place. The return right after remove keeps the for-each iterator from advancing over the
     * modified list.
     */
    public static ArrayList<DownLoadInfo> prioritizeDownload(List<DownLoadInfo> installedList, List<DownLoadInfo> inProgressList, DownLoadInfo downloadInfo) {

        for (DownLoadInfo info : installedList){
            if (downloadInfo.packageName.equals(info.packageName)){
                installedList.remove(info);
                downloadInfo.downloaded = 106;
                downloadInfo.status = 106;
                inProgressList.add(0, downloadInfo);
                return ListBuilder.downloadSections(installedList, inProgressList);
            }
        }
        return ListBuilder.downloadSections(installedList, inProgressList);
    }

    /**
     * The task travels as a Serializable extra under "downloadinfo"; FLAG_ACTIVITY_NEW_TASK is
     * required because the start comes from the application context, not an Activity.
     */
    public static void openRedownloadActivity(final DownLoadInfo downloadInfo) {
        Intent mIntent = new Intent(BaseApplication.getContext(), ReDownloadActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("downloadinfo", downloadInfo);
        mIntent.putExtras(mBundle);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getContext().startActivity(mIntent);
    }

    /**
     * Counts only tasks with status 104 and errorCode 2; null or empty input gives 0.
     */
    public static int countErrorTasks(ArrayList<DownLoadInfo> errorTasks) {

        if (errorTasks == null || errorTasks.size() == 0) {
            return 0;
        }

        int count = 0;
        for (DownLoadInfo taskInfo : errorTasks) {
            if (taskInfo.status == 104
                    && taskInfo.errorCode == 2) {
                count++;
            }
        }

        return count;
    }

    /**
     * Counts downloaded 103 in DownloadManager's live map rather than the database, and ignores
     * status, unlike getPausedTasks.
     */
    public static int countPausedTasks() {

        LinkedHashMap<String, DownLoadInfo> downloadInfoHashMap = DownloadManager
                .getInstance(BaseApplication.getContext()).getDownloadInfos();

        if (downloadInfoHashMap == null || downloadInfoHashMap.size() == 0) {
            return 0;
        }

        int count = 0;
        for (Map.Entry<String, DownLoadInfo> entry : downloadInfoHashMap
                .entrySet()) {
            if (entry != null) {
                DownLoadInfo downloadInfo = entry.getValue();
                if (downloadInfo.downloaded == 103) {
                    count++;
                }
            }
        }

        return count;
    }

}
