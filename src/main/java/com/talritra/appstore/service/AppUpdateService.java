/*
 * Downloads an app update APK in the background and reports its state through UpdateManager.
 * onStartCommand reads a QmyxUpdateInfo and an action code from the Intent: action 1 starts a
 * DownloadThread, and action 4 interrupts it. The thread writes the file, resuming a partial one
 * with an HTTP Range request, and mutates and re-sends its single updateInfo for each status.
 * Because the service registers itself with UpdateManager in onCreate, those notices come back to
 * onUpdate. onUpdate moves them to the UI thread to show progress, install the file, or cancel the
 * notification and stop the service.
 */
package com.talritra.appstore.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.download.QmyxUpdateInfo;
import com.talritra.appstore.download.UpdateListener;
import com.talritra.appstore.download.UpdateManager;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.utils.FileUtils;
import com.talritra.appstore.utils.InstallUtils;
import com.talritra.appstore.utils.IoUtils;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * description：更新app
 */
public class AppUpdateService extends Service implements UpdateListener {

    //被取消
    public boolean downloadStopped;
    /**
     * Holds the thread from the latest start action. The stop action checks whether it is still
     * alive.
     */
    private DownloadThread downloadThread;

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound, so every command arrives through onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here lets the service receive the notices its own DownloadThread sends
        // through UpdateManager. onDestroy removes the registration.
        UpdateManager.getInstance().addListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, so it is checked before any
        // extras are read.
        if (intent != null) {
            QmyxUpdateInfo qmyxUpdateInfo = (QmyxUpdateInfo) intent.getSerializableExtra("qmyxUpdateInfo");
            // The default of -1 matches no case in handleAction, so an intent without this extra
            // does nothing.
            int action = intent.getIntExtra("key_download_action", -1);
            handleAction(qmyxUpdateInfo, action);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleAction(QmyxUpdateInfo qmyxUpdateInfo, int action) {
        switch (action) {
            case 1:
                //开始下载
                downloadStopped = false;
                downloadThread = new DownloadThread(qmyxUpdateInfo);
                downloadThread.start();
                break;

            case 4:
                //请求停止下载
                if (downloadThread != null && downloadThread.isAlive()) {
                    downloadThread.interrupt();
                } else {
                    QmyxUpdateInfo stopInfo = new QmyxUpdateInfo();
                    stopInfo.status = 105;
                    UpdateManager.getInstance().notifyUpdate(stopInfo);
                }
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UpdateManager.getInstance().removeListener(this);
    }

    @Override
    public void onUpdate(final QmyxUpdateInfo info) {
        // notifyUpdate is called from the download thread, so each status is handed to the UI
        // thread before notifications, toasts or the install run.
        DownloadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleStatus(info);
            }
        });
    }

    /**
     * Status 104, the retry notice, has no case here, so retries leave the notification and the
     * service as they are.
     */
    private void handleStatus(QmyxUpdateInfo info) {
        switch (info.status) {
            case 103:
                //下载中，更新进度
                InstallUtils.showProgress(BaseApplication.getContext(), info);
                break;
            case 105:
                //请求停止下载的广播回调
                InstallUtils.cancelNotification(this, 0);
                // stopSelf leads to onDestroy, which unregisters the listener.
                stopSelf();
                break;

            case 106:
                //下载完成
                InstallUtils.install(BaseApplication.getContext(), info);
                stopSelf();
                break;
            case 107:
                //下载出错
                ToastUtils.showToast(this, "示例游戏版本更新出错，请重新下载更新");
                InstallUtils.cancelNotification(this, 0);
                stopSelf();
                break;
        }
    }

    /**
     * Each call to download() is one attempt. On network errors download() calls itself again
     * after a pause, so the counters in these fields carry over from one attempt to the next.
     */
    private class DownloadThread extends Thread {

        QmyxUpdateInfo updateInfo;

        /**
         * resumeOffset is the length of the existing partial file and becomes the start of the
         * Range header. downloadedBytes counts the bytes toward totalLength for the percentage.
         */
        int resumeOffset = 0;
        int downloadedBytes = 0;
        //上次更新UI的时间
        long lastUpdateTime = 0L;
        //下载百分比
        int progressPercent = 0;
        //重试次数
        int retryCount = 0;

        public DownloadThread(QmyxUpdateInfo qmyxUpdateInfo) {
            this.updateInfo = qmyxUpdateInfo;
        }

        @Override
        public void run() {
            download();
        }

        private void download() {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(updateInfo.apkUrl);
                // The path depends on currentVersion, so a file left by an earlier attempt at the
                // same version is picked up and resumed.
                File qmyxAppFile = new File(FileUtils.getApkFilePath(updateInfo.currentVersion));
                if (qmyxAppFile.exists()) {
                    resumeOffset = (int) qmyxAppFile.length();
                    downloadedBytes = resumeOffset;
                }
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                //断点续传
                urlConnection.setRequestProperty("Range", "bytes=" + resumeOffset + "-");
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);
                int response = urlConnection.getResponseCode();
                // A 416 response (range not satisfiable) with a non-empty file is taken as a
                // finished download, so completion is reported without reading anything.
                if (response == 416 && resumeOffset > 0) {
                    //文件已完整下载
                    downloadStopped = true;
                    updateInfo.progress = 100;
                    updateInfo.status = 106;
                    updateInfo.downloadSpeed = 0;
                    UpdateManager.getInstance().notifyUpdate(updateInfo);
                    return;
                }
                is = urlConnection.getInputStream();
                // The file is appended to unless the response is 200. A 200 response carries the
                // whole body, so the file is overwritten and downloadedBytes restarts at 0.
                fos = new FileOutputStream(qmyxAppFile, response != 200);

                downloadedBytes = response == 200 ? 0 : resumeOffset;
                if (response == 200 || response == 206) {
                    byte[] buffer = new byte[4096];
                    int readChunk = 0;
                    //上次更新UI后读取的字节数
                    int bytesSinceUpdate = 0;
                    while (true) {
                        if (downloadStopped) {
                            break;
                        }
                        try {
                            // The stop action's interrupt is turned into an IOException so that it
                            // takes the same handler. Its class is not a socket error, so it ends
                            // with status 105 rather than a retry.
                            if (isInterrupted()) throw new InterruptedIOException();
                            readChunk = is.read(buffer);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadStopped = true;
                            LogUtils.logInfo("qmyxUpdate", "444444444444");
                            // Socket errors and timeouts are retried while retryCount is 0, 1 or
                            // 2, which allows three retries. Each retry sends status 104, waits 3
                            // s, and calls download() again, which reconnects from the current
                            // file length.
                            if (!TextUtils.isEmpty(e.getMessage() + "") && ((e.getClass() + "").contains("java.net.SocketException") || (e.getClass() + "").contains("class java.net.SocketTimeoutException")) && retryCount <= 2) {
                                retryCount++;
                                //重试
                                downloadStopped = false;
                                //通知重试状态
                                updateInfo.progress = progressPercent;
                                updateInfo.status = 104;
                                updateInfo.downloadSpeed = 0;
                                //更新UI
                                UpdateManager.getInstance().notifyUpdate(updateInfo);
                                SystemClock.sleep(3000);
                                LogUtils.logInfo("qmyxUpdate", "第 " + retryCount + " 次重试连接");
                                //递归
                                download();
                            } else {
                                LogUtils.logInfo("qmyxUpdate", "停止下载");
                                //停止下载

                                updateInfo.progress = progressPercent;
                                updateInfo.status = 105;
                                updateInfo.downloadSpeed = 0;
                                UpdateManager.getInstance().notifyUpdate(updateInfo);
                            }
                            // Once a nested retry returns, this loop also ends, so the nested call
                            // has done all the remaining work.
                            break;
                        }
                        downloadedBytes += readChunk;
                        // Float division keeps partial progress from truncating to 0. For example,
                        // 1,500,000 of 3,000,000 bytes gives 0.5 × 100 = 50.
                        progressPercent = (int) ((float) downloadedBytes / updateInfo.totalLength * 100);
                        bytesSinceUpdate += readChunk;
                        //如果超过一秒执行一次UI更新方法
                        long total = System.currentTimeMillis();
                        // Notices are limited to about one per second, but reaching 100 percent
                        // always sends one. downloadSpeed is the byte count read since the last
                        // notice, which roughly equals bytes per second.
                        if (total - lastUpdateTime > 1000L || progressPercent == 100) {
                            lastUpdateTime = total;
                            updateInfo.progress = progressPercent;
                            updateInfo.status = 103;
                            updateInfo.downloadSpeed = bytesSinceUpdate;
                            //更新UI
                            UpdateManager.getInstance().notifyUpdate(updateInfo);
                            //把重试次数恢复
                            retryCount = 0;
                            bytesSinceUpdate = 0;
                        }
                        // read returns -1 at end of stream. That is caught here, after the
                        // progress step and before write, so a negative count never reaches write.
                        if (readChunk <= 0) {
                            downloadStopped = true;
                            updateInfo.progress = progressPercent;
                            updateInfo.status = 106;
                            updateInfo.downloadSpeed = bytesSinceUpdate;
                            //下载完成
                            UpdateManager.getInstance().notifyUpdate(updateInfo);
                            break;
                        }
                        try {
                            fos.write(buffer, 0, readChunk);
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloadStopped = true;
                            //存储失败
                            updateInfo.progress = progressPercent;
                            // A failed write is not retried and ends with status 107.
                            updateInfo.status = 107;
                            updateInfo.downloadSpeed = 0;
                            UpdateManager.getInstance().notifyUpdate(updateInfo);
                            break;
                        }
                    }
                }
            } catch (MalformedURLException e) {
                // A malformed apkUrl cannot succeed on a retry, so it goes straight to status 107.
                updateInfo.progress = progressPercent;
                updateInfo.status = 107;
                updateInfo.downloadSpeed = 0;
                UpdateManager.getInstance().notifyUpdate(updateInfo);
            } catch (IOException e) {
                //连接失败
                e.printStackTrace();
                downloadStopped = true;
                // Failures while connecting or opening the stream allow four retries, 5 s apart
                // (retryCount 0 through 3). They share retryCount with the read loop.
                if (retryCount <= 3) {
                    retryCount++;
                    //重试
                    downloadStopped = false;
                    updateInfo.progress = progressPercent;
                    updateInfo.status = 104;
                    updateInfo.downloadSpeed = 0;
                    UpdateManager.getInstance().notifyUpdate(updateInfo);
                    SystemClock.sleep(5000);
                    LogUtils.logInfo("qmyxUpdate", "第 " + retryCount + " 次重试连接");
                    //递归
                    download();
                } else {
                    LogUtils.logInfo("qmyxUpdate", "停止下载");
                    updateInfo.progress = progressPercent;
                    updateInfo.status = 105;
                    updateInfo.downloadSpeed = 0;
                    UpdateManager.getInstance().notifyUpdate(updateInfo);
                }
            } finally {
                try {
                    // Closes this attempt's streams. Any nested retry has already opened and
                    // closed its own streams by the time this runs.
                    IoUtils.close(fos);
                    IoUtils.close(is);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
