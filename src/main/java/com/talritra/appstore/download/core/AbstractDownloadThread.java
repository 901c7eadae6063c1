/*
 * Downloads one byte span of a URL into a local file on a worker thread and reports the outcome to
 * a TaskListener. run holds a partial wake lock, marks the task running and calls executeDownload,
 * which builds the request, checks the status code and copies the body chunk by chunk into the
 * file. Each failure or stop is raised as a DownloadException whose code chooses the listener
 * callback in handleException. Other threads steer the copy only through pause, cancel and abort,
 * which set the volatile state read before each chunk. Subclasses supply the file positioning, the
 * request headers and the accepted status code.
 */
package com.talritra.appstore.download.core;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadException;
import com.talritra.appstore.download.task.DownloadTask;
import com.talritra.appstore.utils.FileUtils;
import com.talritra.appstore.utils.IoUtils;
import com.talritra.appstore.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public abstract class AbstractDownloadThread implements DownloadTask {

    // Requested state: 104 pause, 105 cancel, 107 error
    private volatile int state = 0;
    // Outcome: 103 downloading, 104 paused, 105 canceled, 106 completed, 107 failed, 110 retry
    private volatile int resultState;

    private final String url;
    private final TaskListener listener;
    /**
     * Offsets are ints, so a span cannot start or end beyond Integer.MAX_VALUE bytes.
     */
    private final int startOffset;
    private final int endOffset;
    private final File targetFile;
    private final int threadId;
    /**
     * Taken from the HttpClientHolder singleton, so every download thread shares one client and
     * its 3000 ms timeouts.
     */
    private final okhttp3.OkHttpClient httpClient;
    private final DownLoadInfo downloadInfo;
    private final Context context;

    public AbstractDownloadThread(String url, File targetFile, int threadId, int startOffset, int endOffset, TaskListener taskListener, DownLoadInfo downloadInfo,
                                  Context context) {
        this.url = url;
        this.threadId = threadId;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.targetFile = targetFile;
        this.listener = taskListener;
        this.downloadInfo = downloadInfo;
        this.httpClient = HttpClientHolder.getInstance().getClient();
        this.context = context;
    }

    /**
     * Sets 104; checkControlState then aborts the copy with code 104, which handleException
     * reports through onPaused.
     */
    @Override
    public void pause() {
        this.state = 104;
    }

    /**
     * Sets 105; checkControlState then aborts the copy with code 105, which handleException
     * reports through onCanceled.
     */
    @Override
    public void cancel() {
        this.state = 105;
        LogUtils.logError("pause:4 pause" + state);
    }

    /**
     * Sets 107; the next checkControlState aborts with code 107, which handleException reports
     * through onFailure.
     */
    @Override
    public void abort() {
        this.state = 107;
    }

    @Override
    public int getThreadId() {
        return threadId;
    }

    @Override
    public int getStatus() {
        return resultState;
    }

    @Override
    public boolean isRunning() {
        return resultState == 103;
    }

    @Override
    public boolean isCompleted() {
        return resultState == 106;
    }

    @Override
    public void run() {
        // Background priority keeps the copy loop from competing with the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        PowerManager.WakeLock wakeLock = null;
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off, so the transfer
            // is not frozen mid-stream; the finally block releases it on every exit.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DownloadThreadImplTag");
            wakeLock.acquire();

            // Set before any network work, so isRunning is true for the whole request and copy.
            resultState = 103;
            executeDownload();
            // Only reached when executeDownload returns normally, that is, when the body stream
            // hit end of stream; the state update and callback happen under the listener lock,
            // like every outcome in handleException.
            synchronized (this.listener) {
                this.resultState = 106;
                LogUtils.logError("retry:completed " + downloadInfo.name + " : " + threadId);
                this.listener.onCompleted(this.threadId);
            }
        } catch (DownloadException ex) {
            handleException(ex);
        } finally {
            if (wakeLock != null)
                wakeLock.release();
        }
    }

    /**
     * Maps the exception's code onto resultState and exactly one listener callback: 104 onPaused,
     * 105 onCanceled, 107 onFailure, 110 onRetry.
     */
    private void handleException(DownloadException ex) {
        LogUtils.logError("retry:download " + ex.getMessage());
        switch (ex.getErrorCode()) {
            case 104:
                synchronized (this.listener) {
                    LogUtils.logError("retry:handleDownloadException" + downloadInfo.name + " : " + threadId);
                    LogUtils.logError("pause:6 DownloadThread handle");
                    this.resultState = 104;
                    this.listener.onPaused(this.threadId, ex.getMessage());
                    // Each handled branch sets the current thread's interrupt flag before
                    // returning.
                    Thread.currentThread().interrupt();
                    return;
                }
            case 105:
                synchronized (this.listener) {
                    LogUtils.logError("retry:handleDownloadException cancel" + downloadInfo.name + " : " + threadId);
                    this.resultState = 105;
                    this.listener.onCanceled(this.threadId);
                    Thread.currentThread().interrupt();
                    return;
                }
            case 107:
                synchronized (this.listener) {
                    LogUtils.logError("retry:handleDownloadException error" + downloadInfo.name + " : " + threadId);
                    this.resultState = 107;
                    this.listener.onFailure(this.threadId, ex.getErrorMessage());
                    Thread.currentThread().interrupt();
                    return;
                }
            case 110:
                synchronized (this.listener) {
                    LogUtils.logError("retry:handleDownloadException retry" + downloadInfo.name + " : " + threadId);
                    this.resultState = 110;
                    this.listener.onRetry(this.threadId);
                    Thread.currentThread().interrupt();
                    return;
                }
            // Any other code sets the interrupt flag and throws, so it escapes run unhandled and
            // no listener callback fires.
            default:
                Thread.currentThread().interrupt();
                throw new IllegalArgumentException("Unknown state");
        }
    }

    private void executeDownload()
            throws DownloadException {
        LogUtils.logError("retry:executeDownload " + threadId);
        okhttp3.Call call = null;
        URL newUrl;
        try {
            newUrl = new URL(this.url);
        } catch (MalformedURLException e) {
            throw new DownloadException(107, "Bad url.", e);
        }
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(newUrl);
            // Subclass headers such as Range are added before the fixed ones; a null map adds
            // nothing.
            applyHeaders(buildHeaders(startOffset, endOffset), builder);

            builder.addHeader("Accept",
                    "image/gif, image/jpeg, image/pjpeg, image/pjpeg application/x-ms-application, ***/*//*//**//*");
            builder.addHeader(
                    "User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            builder.addHeader("Accept-Language", "zh-CN");
            builder.addHeader("Charset", "UTF-8");
            // Asks for an uncompressed body, so bytes written match the requested byte offsets.
            builder.addHeader("Accept-Encoding", "identity");
            // Bypasses any HTTP cache so each attempt reads fresh bytes from the server.
            builder.cacheControl(okhttp3.CacheControl.FORCE_NETWORK);

            Request request = builder.build();
            call = this.httpClient.newCall(request);
            Response response = call.execute();
            checkResponse(response);
            transferData(call, response);
        } catch (IOException e) {
            LogUtils.logError("retry:call " + e.getClass());
            String text = "" + e.getMessage();
            // An unresolvable host is treated as a pause (104), not a failure, whatever stop was
            // requested.
            if (!TextUtils.isEmpty(text) && (("" + e.getClass()).contains("java.net.UnknownHostException")))
                throw new DownloadException(104, "java.net.UnknownHostException", e);

            // Any other I/O error is classified by the requested stop first; with no request
            // pending it becomes 110 so the listener can schedule a retry.
            if (state == 105)
                throw new DownloadException(105, "cancel", e);
            else if (state == 104) {
                throw new DownloadException(104, "pause", e);
            } else if (state == 107) {
                throw new DownloadException(107, "error", e);
            } else
                throw new DownloadException(110, "retry", e);
        } finally {
            // The call is cancelled on every exit path, including success.
            cancelRequest(call);
        }
    }

    /**
     * 503 and redirects map to 110; any status other than getSuccessCode() maps to 104.
     */
    private void checkResponse(Response response) throws DownloadException {
        int statusCode = response.code();
        LogUtils.logError("statusCode: " + statusCode);
        if (statusCode == 503)
            throw new DownloadException(110, "retry 503");
        else if ((statusCode == 301) || (statusCode == 302) || (statusCode == 303)
                || (statusCode == 307))
            throw new DownloadException(110, "retry 3xx");
        // Only the subclass's success code is accepted
        else if (statusCode != getSuccessCode()) {
            // For example, a RangeDownloadTask answered with 200, because the server ignored the
            // Range header, lands here as 104, since 200 is not 206.
            throw new DownloadException(104, "retry other");
        }
    }

    private void transferData(okhttp3.Call call, Response response)
            throws DownloadException {
        InputStream rawIn = null;
        RandomAccessFile fileOutputStream = null;
        LogUtils.logError("retry:transferData1 " + downloadInfo.name + " : " + threadId);
        try {
            // The body stream is closed in the finally block below together with the file.
            rawIn = response.body().byteStream();
            try {
                fileOutputStream = openFile(this.targetFile, startOffset);
            } catch (IOException e) {
                LogUtils.logError("retry:transferData1File error " + downloadInfo.name + " : " + threadId);
                // Failure to open or seek the target file is final (107) rather than a retry.
                throw new DownloadException(107, "File error", e);
            }
            copyStream(rawIn, fileOutputStream, call);

        } finally {
            // Close errors are only printed, so they never replace the outcome already thrown or
            // returned.
            try {
                IoUtils.close(rawIn);
                IoUtils.close(fileOutputStream);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    private void copyStream(InputStream rawIn, RandomAccessFile fileOutputStream, okhttp3.Call call)
            throws DownloadException {
        byte[] buffer = new byte[4096];
        int len;
        LogUtils.logError("retry:transferData2 " + downloadInfo.name + " : " + threadId);
        while (true) {
            // Checked before every read, so a pause, cancel or abort takes effect within one
            // chunk, or after a blocked read returns or times out.
            checkControlState(call);
            // read may return fewer than 4096 bytes; only -1 ends the loop.
            len = readChunk(buffer, rawIn);
            if (len == -1) {
                LogUtils.logError("retry:len == -1 " + downloadInfo.name + " : " + threadId);
                return;
            }
            try {
                // RandomAccessFile writes advance its position, so chunks land consecutively from
                // the offset openFile seeked to.
                fileOutputStream.write(buffer, 0, len);
                LogUtils.logError("exception:1 " + fileOutputStream.length());
                // Reports this chunk's byte count, not a running total; the listener must add them
                // up.
                this.listener.onProgress(this.threadId, len);
            } catch (IOException e) {
                LogUtils.logError("retry:Fail write buffer  " + downloadInfo.name + " : " + threadId);
                // With less than 20 MiB (20 * 1024 * 1024 = 20971520 bytes) free, a write error is
                // treated as a pause, otherwise as a hard failure.
                if (FileUtils.getAvailableStorageBytes() < (20 * 1024 * 1024))
                    throw new DownloadException(104,
                            "Insufficient storage space", e);
                throw new DownloadException(107,
                        "Fail write buffer to file", e);
            }
        }
    }

    private int readChunk(byte[] buffer, InputStream rawIn)
            throws DownloadException {
        try {
            return rawIn.read(buffer);
        } catch (IOException e) {
            String text = "" + e.getMessage();
            // Matched on the exception's class name text: a SocketException becomes a pause (104).
            if (!TextUtils.isEmpty(text) && (("" + e.getClass()).contains("java.net.SocketException"))) {
                LogUtils.logError("retry:readFromResponse1 " + downloadInfo.name + " : " + e.getClass() + " : " + threadId);
                throw new DownloadException(104, "java.net.SocketException", e);
            } else if (!TextUtils.isEmpty(text) && (("" + e.getClass()).contains("class java.net.SocketTimeoutException"))) {
                LogUtils.logError("retry:readFromResponse2 " + downloadInfo.name + " : " + e.getClass() + " : " + threadId);
                handleTimeout(e);
            }
            LogUtils.logError("retry:Http inputStream read " + downloadInfo.name + " : " + e.getMessage() + " : " + threadId);
            throw new DownloadException(110,
                    "Http inputStream read error" + e.toString(), e);
        }
    }

    private void handleTimeout(IOException e) throws DownloadException {
        // A timeout while a pause is pending is reported as the pause (104); otherwise it becomes
        // a retry (110).
        if (state == 104)
            throw new DownloadException(104,
                    "class java.net.SocketException or class java.net.SocketTimeoutException",
                    e);
        else
            throw new DownloadException(110, "timeout!", e);
    }

    private void applyHeaders(Map<String, String> headers, Request.Builder builder) {
        if (headers == null)
            return;
        for (String headerName : headers.keySet())
            builder.addHeader(headerName, headers.get(headerName));
    }

    private void checkControlState(okhttp3.Call call) throws DownloadException {
        // Each requested stop first cancels the HTTP call, then throws the matching code for
        // handleException.
        if (state == 105) {
            cancelRequest(call);
            throw new DownloadException(105, "Download canceled!");
        }
        if (state == 104) {
            LogUtils.logError("pause:5 DownloadThread");
            cancelRequest(call);
            throw new DownloadException(104, "Download paused!");
        }
        if (state == 107) {
            cancelRequest(call);
            throw new DownloadException(107, "Download error!");
        }
    }

    private void cancelRequest(okhttp3.Call call) {
        // call is null when the request was never created, for example when building it failed.
        if (call != null) {
            LogUtils.logError("retry:cancelReques ");
            call.cancel();
        }
    }

    /**
     * Must return a file positioned where this span's first byte belongs.
     */
    protected abstract RandomAccessFile openFile(File targetFile, long rangStartOffset)
            throws IOException;

    /**
     * May return null to add no headers.
     */
    protected abstract Map<String, String> buildHeaders(int startOffset, int endOffset);

    /**
     * The only status code checkResponse accepts besides the retry cases.
     */
    protected abstract int getSuccessCode();
}
