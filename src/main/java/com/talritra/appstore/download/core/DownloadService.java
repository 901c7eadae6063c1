package com.talritra.appstore.download.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.accessibility.PendingInstallRegistry;
import com.talritra.appstore.activity.ActivityStack;
import com.talritra.appstore.activity.WakeLockManager;
import com.talritra.appstore.api.event.DownLoadInfoHolder;
import com.talritra.appstore.api.event.DownloadQueuedEvent;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadConfig;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.FileUtils;
import com.talritra.appstore.utils.InstallUtils;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.PackageUtils;
import com.talritra.appstore.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 文件下载服务
 */
public class DownloadService extends Service implements DownloadManager.DownloadListener,
        DownloadController.StatusListener {

    public static final String TAG = "DownloadService";
    public static final int ACTION_ADD = 1;
    public static final int ACTION_PAUSE = 2;
    public static final int ACTION_RESUME = 3;
    public static final int ACTION_CANCEL = 4;
    public static final int ACTION_RETRY_NET = 5;
    public static final int ACTION_RETRY_ALL = 6;
    private HashMap<String, DownloadController> runningTasks = new HashMap<>();
    private LinkedBlockingDeque<DownLoadInfo> waitingQueue = new LinkedBlockingDeque<>();
    private ExecutorService executor;
    private DownloadManager downloadDao;
    ErrorCounter networkChecker;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                case 4:
                case 6:
                    onTaskFinished((DownLoadInfo) msg.obj);
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newCachedThreadPool();
        downloadDao = DownloadManager.getInstance(getApplicationContext());
        DownloadManager.getInstance(BaseApplication.getInstance()).addListener(this);
        if (networkChecker == null) networkChecker = new NetworkHandler(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            DownLoadInfo serializableExtra = (DownLoadInfo) intent.getSerializableExtra("key_download_entry");
            DownLoadInfo downLoadInfo = null;
            if (serializableExtra != null && downloadDao.containsDownloadInfo(serializableExtra.id)) {
                downLoadInfo = downloadDao.getDownloadInfo(serializableExtra.id);
            } else {
                downLoadInfo = serializableExtra;
            }

            dispatchAction(intent.getIntExtra("key_download_action", -1), downLoadInfo);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void dispatchAction(int action, DownLoadInfo info) {
        switch (action) {
            case ACTION_ADD:
                addDownload(info);
                break;
            case ACTION_PAUSE:
                pauseDownload(info);
                break;
            case ACTION_RESUME:
                resumeDownload(info);
                break;
            case ACTION_CANCEL:
                cancelDownload(info);
                break;
            case ACTION_RETRY_NET:
                retryNetworkTasks();
                break;
            case ACTION_RETRY_ALL:
                retryFailedTasks();
                break;
        }
    }

    private void retryFailedTasks() {
        ArrayList<DownLoadInfo> temp = downloadDao.getPendingDownloads();
        if (temp == null) {
            return;
        }
        for (DownLoadInfo entry : temp) {
            // 因网络错误而暂停的任务
            if (entry.status == 104 && entry.errorCode == 2) {
                entry.errorCode = 0;
                addDownload(entry);
            }
        }
    }

    private void retryNetworkTasks() {
        Integer type = networkChecker.getNetworkType();
        LogUtils.logError("retry:net " + type);
        while (waitingQueue.iterator().hasNext()) {
            DownLoadInfo info = waitingQueue.poll();
            if (type == null) {
                info.errorCode = 2;
            }
            info.status = 104;

            downloadDao.updateDownloadInfo(info);
        }

        for (Map.Entry<String, DownloadController> entry : runningTasks.entrySet()) {
            entry.getValue().pause();
        }
        runningTasks.clear();
    }


    private void addDownload(DownLoadInfo info) {
        if (!canStartTask(info.packageName)) {
            return;
        }
        info.downloaded = 103;
        if (runningTasks.size() < DownloadConfig.getInstance().getMaxThreads()) {
            if (info.status == 107) {
                info.status = 102;
            }
            startTask(info);

        } else {
            waitingQueue.offer(info);
            info.status = 101;
            downloadDao.updateDownloadInfo(info);
            if (info.isReDownload) {
                de.greenrobot.event.EventBus.getDefault().post(new DownloadQueuedEvent());

            }
        }

//下载消息放到这里
        int taskSize = getTaskSize();
        if (taskSize == 1) {
            LogUtils.logInfo(TAG, "方法：addDownload111111111（）---------有" + taskSize + "个下载任务");
        } else {
            InstallUtils.notifyTaskCount(this, taskSize);
            LogUtils.logInfo(TAG, "方法：addDownload（）---------有" + taskSize + "个下载任务");
        }

    }

    private void cancelDownload(DownLoadInfo info) {
        DownloadController downloadController = runningTasks.remove(info.id);
        if (downloadController != null) {
            downloadController.cancel();
        } else {
            waitingQueue.remove(info);
            info.status = 105;
            downloadDao.updateDownloadInfo(info);
        }
        int taskSize = getTaskSize();
        if (taskSize == 0) {
            InstallUtils.cancelNotification(this, 4);
            LogUtils.logInfo(TAG, "方法：cancelDownload1111111（）---------有" + taskSize + "个下载任务");
        } else if (taskSize == 1) {
            LogUtils.logInfo(TAG, "方法：cancelDownload（）---------有" + taskSize + "个下载任务");
        } else if (taskSize > 1) {
            LogUtils.logInfo(TAG, "方法：cancelDownload（）---------有" + taskSize + "个下载任务");
        }
    }

    private void resumeDownload(DownLoadInfo info) {
        addDownload(info);
    }

    private void pauseDownload(DownLoadInfo info) {
        LogUtils.logError("pause:2 Service1");
        if (runningTasks.containsKey(info.id)) {
            DownloadController controller = runningTasks.get(info.id);
            if (controller != null) {
                LogUtils.logError("pause:2 Service2");
                info.isNetworkAvailable = true;
                controller.pause();
            }
            runningTasks.remove(info.id);
        } else {
            if (info.status == 101) {
                waitingQueue.remove(info);
                info.status = 104;
                info.isNetworkAvailable = true;
                downloadDao.updateDownloadInfo(info);

            }
        }

        int taskSize = getTaskSize();
        if (taskSize == 1) {
            LogUtils.logInfo(TAG, "方法：pauseDownload111111（）---------有" + taskSize + "个下载任务");
        } else if (taskSize > 1) {
            InstallUtils.notifyTaskCount(this, taskSize);
            LogUtils.logInfo(TAG, "方法：pauseDownload（）---------有" + taskSize + "个下载任务");
        } else if (taskSize == 0) {
            LogUtils.logInfo(TAG, "方法：pauseDownload（）---------有" + taskSize + "个下载任务");
            InstallUtils.cancelNotification(this, 4);

        }
    }

    private void startTask(DownLoadInfo info) {
        if (FileUtils.getAvailableStorageBytes() < info.max) {
            info.status = 104;
            downloadDao.updateDownloadInfo(info);
            ToastUtils.showToast(this, AppUtils.getString(R.string.sd_free_space));
            return;
        }
        DownloadController controller = new DownloadController(info, executor,
                this, handler, networkChecker, this);
        controller.resume();
        LogUtils.logError("retry: task");
        runningTasks.put(info.id, controller);
        WakeLockManager.keepScreenAwake = true;
        if (!AppUtils.isAppInForeground(this)) {
            WakeLockManager.getInstance().acquireWakeLock();
        }

    }

    private void onTaskFinished(DownLoadInfo data) {
        if (data.errorCode == 1) {
            ToastUtils.showToast(this, AppUtils.getString(R.string.sd_free_space));
        }
        runningTasks.remove(data.id);
        if (data.errorCode != 2) {
            DownLoadInfo info = waitingQueue.poll();
            if (info != null) {
                startTask(info);
            }
        }
        if (runningTasks.size() == 0) {
            WakeLockManager.keepScreenAwake = false;
            WakeLockManager.getInstance().releaseWakeLock();
        }

//下载消息放到这里
        int taskSize = getTaskSize();
        if (taskSize == 1) {
            LogUtils.logInfo(TAG, "方法：checkNext111111（）---------有" + taskSize + "个下载任务");
        } else if (taskSize > 1) {
            InstallUtils.notifyTaskCount(this, taskSize);
            LogUtils.logInfo(TAG, "方法：checkNext（）---------有" + taskSize + "个下载任务");
        } else if (taskSize == 0) {
            LogUtils.logInfo(TAG, "方法：checkNext（）---------有" + taskSize + "个下载任务");
            InstallUtils.cancelNotification(this, 4);

        }

    }

    @Override
    public synchronized void onInfoUpdated(DownLoadInfo info) {
        if (info.status == 106) {
            info.isCompleted = true;
            if (ActivityStack.hasStartedActivity() || PendingInstallRegistry.pendingCount() != 0) {
                if (PrefsHelper.getBooleanWithDefault(BaseApplication.getInstance(), "first_time_install", true)) {
                    PrefsHelper.saveBoolean(BaseApplication.getInstance(), false, "first_time_install");
                    if (!AppUtils.isAccessibilityServiceEnabled(BaseApplication.getInstance())) {
                        DownLoadInfoHolder h = new DownLoadInfoHolder();
                        h.downLoadInfo = info;
                        de.greenrobot.event.EventBus.getDefault().post(h);
                        downloadDao.updateDownloadInfo(info);
                        return;
                    }
                }
                if (AppUtils.isAccessibilityServiceEnabled(this)) {
                    PackageUtils.installApkAuto(BaseApplication.getInstance(), info);
                } else {
                    PackageUtils.installApk(BaseApplication.getInstance(), info);
                }
            }
        }
        downloadDao.updateDownloadInfo(info);
    }

    @Override
    public void onDownloadUpdated(DownLoadInfo info) {
        if (runningTasks.size() + waitingQueue.size() == 1) {
            if (!info.isCompleted) {
                InstallUtils.notifyProgress(this, info);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance(BaseApplication.getInstance()).removeListener(this);
    }

    /**
     * 判断下载任务是否可以运行
     *
     * @param tag 　任务的标识
     * @return true:可以运行false:不能运行
     */
    private boolean canStartTask(String tag) {
        if (runningTasks.containsKey(tag)) {
            DownloadController downloadTask = runningTasks.get(tag);
            if (null != downloadTask) {
                if (!downloadTask.isActive()) {
                    throw new IllegalStateException("DownloadTask instance with same tag has not been destroyed!");
                } else {
                    LogUtils.logError("Task has been started!");
                    return false;
                }
            }
        }
        return true;
    }

    private int getTaskSize() {
        return runningTasks.size() + waitingQueue.size();
    }

}
