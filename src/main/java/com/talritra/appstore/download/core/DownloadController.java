/*
 * Drives one download record from start to finish and keeps its shared DownLoadInfo up to date.
 * resume either connects first through a ConnectTask to learn the length and range support, or
 * goes straight to splitting the file into range tasks or one whole-file task, all run on the
 * supplied executor. Tasks report back through the TaskListener callbacks, which update per-task
 * statuses in taskStatuses and decide, once the other tasks have stopped, the overall outcome.
 * notifyStatus passes every change to the listener and the final ones to the handler, while
 * scheduleRetry uses the retry policy and a Timer to restart after timeouts. The volatile paused
 * and cancelled flags let pause and cancel, called from another thread, steer callbacks that are
 * already under way.
 */
package com.talritra.appstore.download.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.api.event.EmptyMarkerBi;
import com.talritra.appstore.db.DatabaseManager;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadConfig;
import com.talritra.appstore.download.DownloadException;
import com.talritra.appstore.download.task.DownloadTask;
import com.talritra.appstore.download.retrypolicy.DefaultRetryPolicy;
import com.talritra.appstore.download.retrypolicy.RetryPolicy2;
import com.talritra.appstore.utils.ClickThrottle;
import com.talritra.appstore.utils.FileUtils;
import com.talritra.appstore.utils.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

/**
 * 一个下载任务的控制器
 */
public class DownloadController implements DownloadTask.TaskListener,
        ConnectTask.ConnectListener {

    /**
     * The one mutable record for this download: every state change is written here, and the same
     * object is sent in handler messages and listener updates.
     */
    private final DownLoadInfo downloadInfo;
    private final ExecutorService executor;
    /**
     * Resolved once from savePath, packageName, gameId and version; every range or single task
     * writes into this same file.
     */
    private File downloadFile;
    private final StatusListener listener;
    /**
     * Gets a Message only when notifyStatus sees status 104, 105, 106 or 107.
     */
    private final Handler handler;
    // 每个任务
    private DownloadTask[] tasks;
    /**
     * Created only when resume finds no known length; pause and cancel stop it while it runs.
     */
    private ConnectTask connectTask;
    /**
     * Volatile because scheduleRetry swaps in a new Timer while timer threads and callback threads
     * read it; a cancelled Timer cannot schedule again, so each retry builds a fresh one.
     */
    private volatile Timer timer;

    /**
     * Only getNetworkType is read, in onConnectFailed, where a null result turns a socket timeout
     * into a pause instead of a retry.
     */
    private final ErrorCounter errorCounter;

    private final Context context;
    /**
     * Set by pause, cancel and resume and read on callback threads both before and after a retry
     * is scheduled.
     */
    private volatile boolean paused;
    private volatile boolean cancelled;

    /**
     * With lastSpeedTime starting at 0, the first onProgress call already counts as past the
     * one-second window and publishes a speed.
     */
    private volatile long lastSpeedTime = 0;
    private volatile int bytesSinceLastSpeed = 0;

    /**
     * Set only in the timeout branch of onConnectFailed and not cleared in this class, so
     * afterwards each retry timer calls resume, reconnecting, rather than startDownload.
     */
    private volatile boolean timedOut = false;
    /**
     * Makes a low-space condition pause the download once; onPaused clears it when all tasks have
     * stopped and records errorCode 1.
     */
    private volatile boolean lowSpaceWarned = false;

    /**
     * Status per task, indexed by thread id: 103 when started, 106 for segments with nothing left,
     * then overwritten by the callbacks.
     */
    private int[] taskStatuses;

    /**
     * @param downloadInfo  下载信息
     * @param executor      执行连接和下载任务的线程池
     * @param handler       用于发送状态消息的Handler
     */
    public DownloadController(DownLoadInfo downloadInfo,
                              ExecutorService executor,
                              StatusListener listener,
                              Handler handler,
                              ErrorCounter errorCounter,
                              Context context
    ) {
        this.downloadInfo = downloadInfo;
        this.executor = executor;
        downloadFile = DownloadConfig
                .getInstance()
                .getSaveFile(this.downloadInfo.savePath,
                        this.downloadInfo.packageName, this.downloadInfo.gameId,
                        this.downloadInfo.version);
        LogUtils.logError("downloadInfo:" + downloadFile.getAbsolutePath());
        this.listener = listener;
        this.handler = handler;
        // Created up front so pause, cancel and resetRetryState can call timer.cancel even before
        // any retry was scheduled.
        timer = new Timer();

        this.errorCounter = errorCounter;
        this.context = context;
    }

    /**
     * Statuses 102 (connecting), 103 (downloading) and 110 (waiting to retry) are set in this
     * class; 101 is accepted but never set here.
     */
    public boolean isActive() {
        return downloadInfo.status == 102
                || downloadInfo.status == 103
                || downloadInfo.status == 101
                || downloadInfo.status == 110;
    }

    /**
     * 暂停
     */
    public void pause() {
        LogUtils.logError("retry:pause download paused");
        // realStatus becomes 104 again only in onPaused, once every task has stopped.
        downloadInfo.realStatus = 0;
        // 重置重试状态
        resetRetryState();
        // 控制重连和恢复的标志
        paused = true;
        cancelled = false;
        // 停止连接服务器
        if (connectTask != null && connectTask.isRunning()) {
            LogUtils.logError("retry:connT ");
            connectTask.stop();
        }
        // 停止所有下载任务
        if (tasks != null && tasks.length > 0) {
            for (DownloadTask task : tasks) {
                if (task != null) {
                    LogUtils.logError("retry:thread " + task.getThreadId());
                    // A task is also paused when it is not running but reports status 104.
                    if (task.isRunning() || task.getStatus() == 104) {
                        LogUtils.logError("pause:3 DownloadTask");
                        task.pause();
                    }
                }
            }
        }
        // While waiting to retry (110) no task is running to report a pause, and the timer was
        // just cancelled, so the status is moved to 104 here directly.
        if (downloadInfo.status == 110) {
            downloadInfo.status = 104;
            notifyStatus(downloadInfo, 3);
        }
    }

    private void resetRetryState() {
        downloadInfo.retryPolicy.setCurrentRetryCount(0);
        downloadInfo.retryPolicy
                .setCurrentTimeout();
        downloadInfo.retryPolicy.setCurrentNoDisplayRetryCount(DefaultRetryPolicy.DEFAULT_MAX_RETRIES_NO_DISPLAY);
        downloadInfo.retryCount = 0;
        downloadInfo.isToast = false;
        // Timer.cancel discards any pending retry and ends the timer's thread. scheduleRetry
        // makes a new timer for the next retry.
        timer.cancel();
    }

    /**
     * 取消
     */
    public void cancel() {
        LogUtils.logError("download cancelled");
        downloadInfo.realStatus = 0;
        paused = false;
        cancelled = true;
        if (connectTask != null && connectTask.isRunning()) {
            connectTask.stop();
        }
        // Drops any pending retry so the timer cannot restart a cancelled download.
        timer.cancel();
        // Only running tasks are cancelled; their onCanceled callbacks then clear the record.
        if (tasks != null && tasks.length > 0) {
            for (DownloadTask task : tasks) {
                if (task != null && task.isRunning()) {
                    task.cancel();
                }
            }
        }
        // When waiting to retry or paused, no task will call back, so the controller finishes the
        // cancel itself: it clears the record and its database row and reports 105.
        if (downloadInfo.status == 110 || downloadInfo.status == 104) {
            downloadInfo.status = 105;
            resetDownloadInfo();
            notifyStatus(downloadInfo, 3);
        }
    }

    /**
     * Called from onProgress when currentLength passes totalLength; it stops running tasks and
     * retry state but leaves status and the paused and cancelled flags as they are.
     */
    public void abortTasks() {
        downloadInfo.realStatus = 0;
        resetRetryState();
        if (tasks != null && tasks.length > 0) {
            for (DownloadTask task : tasks) {
                if (task != null && task.isRunning()) {
                    task.abort();
                }
            }
        }
    }

    /**
     * 开始下载任务
     */
    public void resume() {
        downloadInfo.realStatus = 0;
        LogUtils.logError("start:" + downloadInfo.isSupportRange);
        paused = false;
        cancelled = false;
        if (downloadInfo.isToast) {
            downloadInfo.isToast = false;
        }
        // A positive totalLength means an earlier connect already measured the file, so the
        // connect step is skipped; otherwise ConnectTask replies through onConnected or
        // onConnectFailed.
        if (downloadInfo.totalLength > 0) {
            startDownload();
        } else {
            downloadInfo.status = 102;
            notifyStatus(downloadInfo, 5);
            connectTask = new ConnectTask(downloadInfo.downloadUrl, this);
            executor.execute(connectTask);
        }
    }

    /**
     * 开始执行下载任务
     */
    private void startDownload() {
        if (downloadInfo.isSupportRange) { // 支持断点下载
            startMultiDownload();
        } else { // 不支持时,直接下载整个文件
            startSingleDownload();
        }
    }

    /**
     * 支持断点下载时,多线程下载
     */
    private void startMultiDownload() {
        LogUtils.logError("startMultiDownload");
        LogUtils.logError("retry:startMultiDownload " + downloadInfo.name);
        downloadInfo.status = 103;
        if (downloadInfo.isReDownload) {
            // Posts an EmptyMarkerBi event on the EventBus before reporting start, but only for a
            // re-download.
            de.greenrobot.event.EventBus.getDefault().post(new EmptyMarkerBi());
        }
        notifyStatus(downloadInfo, 1);
        // Integer division; for example totalLength 1000 over 3 connections gives size 333 and
        // segments 0–332, 333–665 and 666–1000, since the last one ends at totalLength itself.
        int size = downloadInfo.totalLength / DownloadConfig.getInstance().getMaxConnections();
        // ranges holds, per segment, the bytes already written; on a first start every segment
        // gets 0 so it begins at its segment start.
        if (downloadInfo.ranges == null) { // 该任务未曾重连过，则ranges为空
            downloadInfo.ranges = new HashMap<Integer, Integer>();
            for (int i = 0; i < DownloadConfig.getInstance().getMaxConnections(); i++) {
                downloadInfo.ranges.put(i, 0);
            }
        }

        // 分别启动多线程进行多线程下载
        tasks = new DownloadTask[DownloadConfig.getInstance().getMaxConnections()];
        taskStatuses = new int[DownloadConfig.getInstance().getMaxConnections()];
        for (int i = 0; i < DownloadConfig.getInstance().getMaxConnections(); i++) {
            // Resume point is segment start plus bytes done; with ranges {0:100, 1:333, 2:0} and
            // size 333, task 0 runs 100–332, segment 1 would start at 666 past its end 665 and is
            // marked 106, and task 2 runs 666–1000.
            int startLocation = i * size + downloadInfo.ranges.get(i);
            int endLocation = i == (DownloadConfig.getInstance().getMaxConnections() - 1) ? downloadInfo.totalLength
                    : (i + 1) * size - 1;


            // Skipped segments leave a null in tasks, which the allTasks checks ignore.
            if (startLocation < endLocation) {
                tasks[i] = new RangeDownloadTask(downloadInfo.downloadUrl, downloadFile,
                        i, startLocation, endLocation, this,
                        downloadInfo, context);
                taskStatuses[i] = 103;
                executor.execute(tasks[i]);
                LogUtils.logError("retry:" + i);
            } else {
                LogUtils.logError("retry:" + i);
                taskStatuses[i] = 106;
            }

        }
    }

    /**
     * 当前任务不支持断点下载(只需下载一次)
     */
    private void startSingleDownload() {
        LogUtils.logError("startSingleDownload");
        downloadInfo.status = 103;
        // One slot, because the whole file is fetched by the single task with thread id 0 and zero
        // range bounds.
        taskStatuses = new int[1];
        // 通知任务已经开始下载
        notifyStatus(downloadInfo, 1);
        tasks = new DownloadTask[1];
        tasks[0] = new SingleDownloadTask(downloadInfo.downloadUrl,
                downloadFile, 0, 0, 0, this, downloadInfo, context);
        executor.execute(tasks[0]);
    }

    /**
     * Synchronized since it is reached from connect, download and timer threads. The listener
     * hears every call; the handler gets a message only for 104 to 107, so updates with status
     * 102, 103 or 110 reach the listener alone.
     */
    private synchronized void notifyStatus(DownLoadInfo info, int what) {
        if (info.status == 106
                || info.status == 107
                || info.status == 105
                || info.status == 104) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.obj = info;
            handler.sendMessage(msg);
        }
        listener.onInfoUpdated(info);
    }

    @Override
    public void onConnected(boolean isSupportRange, int totalLength) {
        LogUtils.logError("retry:onConn ");
        downloadInfo.isSupportRange = isSupportRange;
        // A successful connect clears the retry count, so the next failure starts counting again.
        downloadInfo.retryPolicy.setCurrentRetryCount(0);
        if (!isSupportRange) {
            // Without range support the server length is not used; the preset max from the record
            // takes its place.
            downloadInfo.totalLength = downloadInfo.max;// 无法获取长度，使用配置的长度
        } else {
            downloadInfo.totalLength = totalLength;
        }
        // Runs on the connect thread, which only hands the new tasks to the executor.
        startDownload();
    }

    @Override
    public void onConnectFailed(String message) {

        LogUtils.logError("retry:conn" + message);
        // 停止下载
        if (paused || cancelled) {
            LogUtils.logError("retry:conn" + cancelled + " : " + paused);
            // 取消或暂停标志位，则设置状态，告知ui
            downloadInfo.status = paused ? 104
                    : 105;
            notifyStatus(downloadInfo, 3);
        } else {
            // Errors are classed by substrings of the message: socket and unknown-host errors
            // always pause with errorCode 2; a socket timeout pauses too when getNetworkType
            // returns null.
            Integer counter = errorCounter.getNetworkType();
            // 网络异常时暂停而不是失败
            if (message.contains("java.net.SocketException")
                    || (counter == null && message
                    .contains("IO errorjava.net.SocketTimeoutException"))
                    || message.contains("java.net.UnknownHostException")) {
                // 无网络状态不一样处理
                downloadInfo.errorCode = 2;
                downloadInfo.status = 104;
                notifyStatus(downloadInfo, 3);
            } else if (message.contains("IO errorjava.net.SocketTimeoutException")
                    || message.contains("IO errorjava.net.ConnectException")) {
                timedOut = true;
                downloadInfo.status = 110;
                // 连接超时
                downloadInfo.downloadSpeed = 0;

                notifyStatus(downloadInfo, 2);
                // 再次判断是否已暂停或取消
                if (paused) {
                    downloadInfo.status = 104;
                    notifyStatus(downloadInfo, 3);
                } else if (cancelled) {
                    downloadInfo.status = 105;
                    notifyStatus(downloadInfo, 3);
                } else {
                    scheduleRetry();
                    // 重试前再次判断
                    if (paused) {
                        downloadInfo.status = 104;
                        notifyStatus(downloadInfo, 3);
                    } else if (cancelled) {
                        downloadInfo.status = 105;
                        notifyStatus(downloadInfo, 3);
                    } else {
                        // When scheduleRetry has used up its retries it sets status 104 and
                        // isToast, so this skips a second update that would overwrite that
                        // outcome.
                        if (!downloadInfo.isToast) {
                            downloadInfo.retryCount = downloadInfo.retryPolicy
                                    .getCurrentRetryCount();
                            notifyStatus(downloadInfo, 2);
                        }
                        LogUtils.logError("retry:conn"
                                + downloadInfo.retryPolicy
                                .getCurrentRetryCount());
                    }
                }
            } else {
                // Any other error fails at once with 107 and message 6; unlike onFailure, the
                // record and its database row are kept.
                resetRetryState();
                downloadInfo.status = 107;
                notifyStatus(downloadInfo, 6);
            }
        }
    }

    /**
     * 已经往本地写入了多少数据
     */
    @Override
    public synchronized void onProgress(int downloadThreadId, int bytes) {
        // 记录每个下载线程下载的数量
        if (downloadInfo.isSupportRange && downloadInfo.ranges != null) { // 支持断点下载
            // Accumulates bytes written per segment, which startMultiDownload adds to the segment
            // start on the next start.
            int count = downloadInfo.ranges.get(downloadThreadId) + bytes;
            downloadInfo.ranges.put(downloadThreadId, count);
        }
        bytesSinceLastSpeed += bytes;
        long now = System.currentTimeMillis();

        // 隔了1秒，更新一次下载速度
        if (now - lastSpeedTime > 1000) {
            downloadInfo.downloadSpeed = bytesSinceLastSpeed;
            bytesSinceLastSpeed = 0;
            lastSpeedTime = now;
        } else if (downloadInfo.currentLength > downloadInfo.totalLength) {
            abortTasks();
        }
        // 判断磁盘空间是否足够
        if (FileUtils.getAvailableStorageBytes() < 20 * 1024 * 1024) {
            synchronized (DownloadController.class) {
                if (!lowSpaceWarned) {
                    LogUtils.logError("retry:length "
                            + FileUtils.getAvailableStorageBytes());
                    pause(); // 暂停该下载任务
                }
                lowSpaceWarned = true;
            }
        } else {
            // Any progress with enough space restores the retry policy to its defaults, so a later
            // failure gets the full retry allowance again.
            downloadInfo.retryPolicy
                    .setCurrentRetryCount(0);
            downloadInfo.retryPolicy
                    .setCurrentTimeout();
            downloadInfo.retryPolicy
                    .setCurrentNoDisplayRetryCount(DefaultRetryPolicy.DEFAULT_MAX_RETRIES_NO_DISPLAY);
            downloadInfo.retryCount = 0;
            downloadInfo.isToast = false;
            // 当前下载进度
            downloadInfo.currentLength += bytes;
            // ClickThrottle limits how often progress is pushed to the listener.
            if (ClickThrottle.getInstance().isClickAllowed()) {
                notifyStatus(downloadInfo, 2);
            }
        }
    }

    @Override
    public void onCompleted(int downloadThreadId) {
        LogUtils.logError("retry:onDownloadCompleted1 " + downloadThreadId);
        downloadInfo.callBackTimes += 1;
        // Task ids match array indexes because startMultiDownload passes i as the thread id.
        taskStatuses[downloadThreadId] = 106;

        if (allTasksCompleted()) {
            downloadInfo.callBackTimes = 0;
            resetRetryState();
            downloadInfo.status = 106;
            downloadInfo.downloaded = 106;
            downloadInfo.downloadSpeed = 0;
            notifyStatus(downloadInfo, 4);
        } else {
            // On the second callback, the other task's recorded outcome is replayed with this
            // task's id. For example, task 1 pauses while task 0 still runs, so nothing is
            // reported; when task 0 then completes, onPaused runs again for id 0 and can now find
            // no task running and report 104.
            if (downloadInfo.callBackTimes == 2) {
                if (downloadThreadId == 0) {
                    dispatchStatus(taskStatuses[1], downloadThreadId);
                } else {
                    dispatchStatus(taskStatuses[0], downloadThreadId);
                }
            }
        }

    }

    /**
     * Statuses 103 and 106 have no case, so nothing is dispatched for them.
     */
    private void dispatchStatus(int taskStatus, int downloadThreadId) {

        switch (taskStatus) {
            case 104:
                onPaused(downloadThreadId, "processDownloadStatus pause");
                break;
            case 105:
                onCanceled(downloadThreadId);
                break;
            case 107:
                onFailure(downloadThreadId, "error p");
                break;
            case 110:
                onRetry(downloadThreadId);
                break;
        }
    }

    /**
     * 检查当前任务的所有子任务是否全部下载成功
     */
    private boolean allTasksCompleted() {
        // Null slots, segments that had nothing left, count as completed.
        for (DownloadTask task : tasks) {
            if (task != null && !task.isCompleted()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onFailure(int downloadThreadId, String message) {
        // Failures are counted only for range downloads. A single-connection failure reported here
        // is final at once.
        if (downloadInfo.isSupportRange) { // 如果支持断开下载, 需要等待所有的子任务都失败才能认定为下载失败
            // Waits until no task is running, then clears the record and its database row and
            // reports 107 with message 6.
            downloadInfo.callBackTimes += 1;
            taskStatuses[downloadThreadId] = 107;

            if (allTasksFailed()) {
                downloadInfo.callBackTimes = 0;
                resetDownloadInfo();
                downloadInfo.status = 107;
                notifyStatus(downloadInfo, 6);
            }
        } else {
            resetDownloadInfo();
            downloadInfo.status = 107;
            notifyStatus(downloadInfo, 6);
        }
    }

    /**
     * 判断所有的子任务是否都已停止运行
     */
    private boolean allTasksFailed() {
        // Checks only that no non-null task is running, not that each one failed; allTasksPaused
        // and allTasksRetrying make the same test, so the outcome depends on which callback asks.
        for (DownloadTask task : tasks) {
            if (task != null && task.isRunning()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPaused(int downloadThreadId, String message) {
        LogUtils.logError("retry:onDownloadPaused " + downloadThreadId);
        downloadInfo.callBackTimes += 1;
        taskStatuses[downloadThreadId] = 104;
        if (allTasksPaused()) {
            LogUtils.logError("pause:7 DownloadTask" + message);
            // Clearing the flag lets a later low-space condition pause again; errorCode 1 marks
            // the cause.
            if (lowSpaceWarned) {
                lowSpaceWarned = false;
                // 存储空间不足
                downloadInfo.errorCode = 1;
            }
            downloadInfo.callBackTimes = 0;
            // A network error in the final pause message sets errorCode 2, replacing errorCode 1
            // when both apply.
            if (message.contains("java.net.SocketException")
                    || message.contains("java.net.UnknownHostException")) {
                // 网络错误
                downloadInfo.errorCode = 2;
            }
            downloadInfo.realStatus = 104;

            downloadInfo.status = 104;
            notifyStatus(downloadInfo, 3);
        }
    }

    /**
     * 判断所有的子任务是否都已暂停
     */
    private boolean allTasksPaused() {
        for (DownloadTask task : tasks) {
            if (task != null && task.isRunning()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRetry(int downloadThreadId) {
        downloadInfo.callBackTimes += 1;
        LogUtils.logError("retry:onDownloadRetry1 " + downloadThreadId);
        taskStatuses[downloadThreadId] = 110;
        // Acts only when no task is still running, then follows the same 110, flag re-check and
        // scheduleRetry steps as the connect timeout path.
        if (allTasksRetrying()) {
            downloadInfo.callBackTimes = 0;
            LogUtils.logError("retry:onDownloadRetry2 " + downloadThreadId);
            downloadInfo.status = 110;
            // 连接超时
            downloadInfo.downloadSpeed = 0;
            notifyStatus(downloadInfo, 2);

            // 再次判断是否已暂停或取消
            if (paused) {
                downloadInfo.status = 104;
                notifyStatus(downloadInfo, 3);
            } else if (cancelled) {
                downloadInfo.status = 105;
                notifyStatus(downloadInfo, 3);
            } else {
                scheduleRetry();
                // 重试前再次判断
                if (paused) {
                    downloadInfo.status = 104;
                    notifyStatus(downloadInfo, 3);
                } else if (cancelled) {
                    downloadInfo.status = 105;
                    notifyStatus(downloadInfo, 3);
                } else {
                    // There is no isToast check here, so when retries run out the code-2 update
                    // follows the code-3 one, and with status then 104 the handler gets both.
                    LogUtils.logError("retry:isToast " + downloadInfo.isToast);
                    downloadInfo.retryCount = downloadInfo.retryPolicy
                            .getCurrentRetryCount();
                    notifyStatus(downloadInfo, 2);

                    LogUtils.logError("retry:"
                            + downloadInfo.retryPolicy.getCurrentRetryCount());
                }
            }
        }
    }

    /**
     * 判断是否所有的任务都在等待重连
     */
    private boolean allTasksRetrying() {
        for (DownloadTask task : tasks) {
            if (task != null && task.isRunning()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCanceled(int downloadThreadId) {
        // 支持断开下载的情况下,等所有线程都取消成功,才能认定为取消成功
        if (downloadInfo.isSupportRange) {
            downloadInfo.callBackTimes += 1;
            taskStatuses[downloadThreadId] = 105;
            // Counts as cancelled only when every slot is 105 or 106; segments skipped at start
            // are already 106.
            for (int i = 0; i < taskStatuses.length; i++) {
                if (taskStatuses[i] != 106
                        && taskStatuses[i] != 105)
                    return;
            }
            downloadInfo.callBackTimes = 0;
            downloadInfo.status = 105;
            resetDownloadInfo();
            notifyStatus(downloadInfo, 3);
        } else {
            downloadInfo.status = 105;
            resetDownloadInfo();
            notifyStatus(downloadInfo, 3);
        }
    }

    /**
     * 任务失败或取消后重置下载信息并删除数据库记录
     */
    private void resetDownloadInfo() {
        downloadInfo.reset();
        // Uses the application instance rather than the context field; the row is deleted only if
        // the database has one for this id.
        if (DatabaseManager.getInstance(BaseApplication.getInstance()).hasDownloadInfo(
                downloadInfo.id)) {
            DatabaseManager.getInstance(BaseApplication.getInstance())
                    .deleteDownloadInfo(downloadInfo.id);
        }
    }

    /**
     * 等待重连
     */
    private void scheduleRetry() {
        RetryPolicy2 retryPolicy = downloadInfo.retryPolicy;
        try {
            // When retry throws DownloadException, no timer is set and the catch block gives up.
            retryPolicy.retry();
            LogUtils.logError("retry:time1 " + retryPolicy.getCurrentTimeout());
            // The old timer is cancelled and replaced because a cancelled Timer refuses new tasks.
            timer.cancel();
            timer = new Timer();
            // Runs on the timer thread after getCurrentTimeout milliseconds: a connect timeout
            // reconnects through resume, otherwise startDownload rebuilds the tasks from the saved
            // ranges.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (timedOut) {
                        resume();
                    } else {
                        startDownload();
                    }
                }
            }, retryPolicy.getCurrentTimeout());
            LogUtils.logError("retry:attempt1 ");
        } catch (DownloadException e) {
            LogUtils.logError("retry:attempt2 ");

            // Giving up leaves the download paused with the policy restored, and isToast and
            // isToastOnece set so callers can tell this outcome apart.
            downloadInfo.status = 104;
            downloadInfo.downloadSpeed = 0;

            downloadInfo.retryPolicy
                    .setCurrentTimeout();
            downloadInfo.retryPolicy
                    .setCurrentRetryCount(0);
            downloadInfo.retryPolicy
                    .setCurrentNoDisplayRetryCount(DefaultRetryPolicy.DEFAULT_MAX_RETRIES_NO_DISPLAY);
            downloadInfo.retryCount = 0;
            downloadInfo.isToast = true;
            downloadInfo.isToastOnece = true;
            notifyStatus(downloadInfo, 3);
        }
    }

    /**
     * Receives every notifyStatus call, whatever the status, on the thread that made it.
     */
    interface StatusListener {
        void onInfoUpdated(DownLoadInfo info);
    }

}
