/*
 * Reacts to system package broadcasts. A fresh install or an update re-queries owned games and
 * available updates for that package, reports usage, deletes the matching downloaded APK when the
 * user setting allows it, and moves the pending-install queue on to its next entry. A removal
 * instead deletes the package's stored update record and owned-game row on the shared
 * TaskExecutor. The deletion thread reports back only through the toast handler.
 */
package com.talritra.appstore.view.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.StoragePaths;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.accessibility.PendingInstallRegistry;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.db.DatabaseManager;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.PackageUtils;
import com.talritra.appstore.utils.PermissionUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.download.TaskExecutor;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public class AppChangeReceiver extends BroadcastReceiver {

    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs the
     * receiver; any message shows the same fixed toast saying the install finished and its package
     * was deleted.
     */
    private Handler installDoneHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            ToastUtils.showToast(BaseApplication.getContext(), "已完成安装，安装包已删除！");
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // An ADDED broadcast with EXTRA_REPLACING true belongs to an update; skipping it here
        // leaves that case to the REPLACED branch below, so an update is processed once.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            try {
                String dataString = intent.getDataString();
                // The data string has the form package:name, so everything after the first colon
                // is taken: "package:com.example.game" yields "com.example.game"; with no colon
                // indexOf gives -1 and the whole string is kept.
                final String packageName = dataString.substring(dataString.indexOf(":") + 1);
                JSONArray versions = PackageUtils.getPackageVersionJson(BaseApplication.getContext(), packageName);
                ApiService.getMyGames(versions, AppUtils.generateUuid());
                ApiService.getMyGameUpdates(versions, AppUtils.generateUuid(),false);

                ApiService.reportGameUsage(AccountInfo.sessionToken, 0, 2, packageName, AppUtils.generateUuid());

                //按设置删除安装包
                removeInstallPackage(packageName);

                //等待安装中的任务 从待安装任务中删除
                //安装下一个待安装任务
                PendingInstallRegistry.removePending(packageName);
                // The finished package is removed first, so installEarliest chooses among the
                // packages still waiting.
                PendingInstallRegistry.installEarliest();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
            String dataString = intent.getDataString();
            final String packageName = dataString.substring(dataString.indexOf(":") + 1);
            try {
                // The removed broadcast of a replace deletes the owned game, so it is fetched again.
                ApiService.getMyGames(PackageUtils.getPackageVersionJson(BaseApplication.getContext(), packageName), AppUtils.generateUuid());
                ApiService.getMyGameUpdates(PackageUtils.getPackageVersionJson(BaseApplication.getContext(), packageName), AppUtils.generateUuid(),false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Unlike the install branch, reporting, file deletion and queue advance here sit
            // outside the try, so they still run when building the version JSON fails.
            ApiService.reportGameUsage(AccountInfo.sessionToken, 0, 2, packageName, AppUtils.generateUuid());

            //按设置删除安装包
            removeInstallPackage(packageName);

            //等待安装中的任务 从待安装任务中删除
            //安装下一个待安装任务
            PendingInstallRegistry.removePending(packageName);
            PendingInstallRegistry.installEarliest();
        }

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String dataString = intent.getDataString();
            final String packageName = dataString.substring(dataString.indexOf(":") + 1);
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread; each delete is guarded by an existence check, so a
                    // package with no stored row is left alone.
                    if (DatabaseManager.getInstance(context).hasGameUpdateInfo(packageName)) {
                        DatabaseManager.getInstance(context).deleteGameUpdateInfo(packageName);
                    }
                    if (DatabaseManager.getInstance(context).hasGame(packageName)) {
                        DatabaseManager.getInstance(context).deleteGame(packageName);
                    }
                }
            });

        }
    }

    private void removeInstallPackage(final String packageName) {
        //有读写sd卡权限时，删除该包对应的apk文件
        if(!PermissionUtils.isPermissionDenied("android.permission.WRITE_EXTERNAL_STORAGE")) {
            // The setting is read before the worker starts and defaults to true, so packages are
            // deleted unless the user turned this off.
            boolean deletePackage = PrefsHelper.getBooleanWithDefault(BaseApplication.getContext(), "installed_delete_package", true);
            new Thread() {
                @Override
                public void run() {
                    File file = new File(StoragePaths.getApkDir());
                    String[] fileList = file.list();
                    if (fileList != null && fileList.length > 0) {

                        for (String fileName : fileList) {
                            // Matching is by substring of the file name, and the loop stops at the
                            // first match whether or not it deletes, so at most one file is
                            // handled per broadcast.
                            if(fileName.contains(packageName)) {
                                File file2 = new File(file, fileName);
                                if(deletePackage) {
                                    file2.delete();
                                    installDoneHandler.sendEmptyMessage(0);
                                }
                                break;
                            }
                        }
                    }
                }
            }.start();
        }
    }
}
