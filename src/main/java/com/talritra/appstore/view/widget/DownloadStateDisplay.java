package com.talritra.appstore.view.widget;

/**
 * A view that shows one download's state: the button label, progress and speed for each stage.
 */
public interface DownloadStateDisplay {

    void showDownload();

    void showProgress(long totalSize, long finishedSize, int percent, int speed, int retryCount);

    void showConnecting(long totalSize, long finishedSize, int percent, boolean timeout);

    void showContinue();

    void showWaiting(long totalSize, long finishedSize, int percent);

    void showInstall();

    void showOpen();

    void showUpdate();
}
