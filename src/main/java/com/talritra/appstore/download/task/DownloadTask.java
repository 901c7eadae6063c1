package com.talritra.appstore.download.task;

public interface DownloadTask extends Runnable {

    void pause();

    void cancel();

    int getThreadId();

    int getStatus();

    void abort();

    boolean isRunning();

    boolean isCompleted();

    @Override
    void run();

    interface TaskListener {
        /**
         * 任务完成时调用
         */
        public void onCompleted(int threadId);

        /**
         * 正处于下载状态回调的方法
         */
        public void onProgress(int threadId, int progress);

        /**
         * 任务取消时调用
         */
        public void onCanceled(int threadId);

        /**
         * 任务等待重连时调用
         */
        public void onRetry(int threadId);

        /**
         * 任务失败时调用
         */
        public void onFailure(int threadId, String error);

        public void onPaused(int threadId, String message);


    }

}
