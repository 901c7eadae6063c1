package com.talritra.appstore.download.task;

public interface DownloadTask extends Runnable {

    void pause();

    void cancel();

    int getThreadId();

    int getStatus();

    void resume();

    boolean isRunning();

    boolean isCompleted();

    @Override
    void run();

    interface TaskListener {
        /**
         * 任务开始时调用
         */
        public void onStart(int threadId);

        /**
         * 正处于下载状态回调的方法
         */
        public void onProgress(int threadId, int progress);

        /**
         * 任务停止时调用
         */
        public void onStop(int threadId);

        /**
         * 任务完成时调用
         */
        public void onFinish(int threadId);

        /**
         * 任务失败时调用
         */
        public void onFailure(int threadId, String error);

        public void onMessage(int threadID, String action);


    }

}
