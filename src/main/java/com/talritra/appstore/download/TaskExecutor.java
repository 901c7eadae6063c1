package com.talritra.appstore.download;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    ThreadPoolExecutor executor;
    private int corePoolSize;
    private int maxPoolSize;
    private long keepAliveTime;

    private static TaskExecutor instance;
    private static TaskExecutor databaseInstance;
    private static TaskExecutor downloadExecutor;

    /**
     * 一般的后台任务
     */
    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor(3, 3, 60000);
        }
        return instance;
    }

    /**
     * 数据库读写，一个线程依次执行
     */
    public static synchronized TaskExecutor getDatabaseInstance() {
        if (databaseInstance == null) {
            databaseInstance = new TaskExecutor(1, 1, 60000);
        }
        return databaseInstance;
    }

    /**
     * 开始下载等下载相关的任务
     */
    public static synchronized TaskExecutor getDownloadExecutor() {
        if (downloadExecutor == null) {
            downloadExecutor = new TaskExecutor(2, 2, 60000);
        }
        return downloadExecutor;
    }

    public TaskExecutor(int corePoolSize, int maxPoolSize, long keepalive) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.keepAliveTime = keepalive;
    }

    private void ensureExecutor() {
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            synchronized (TaskExecutor.class) {
                if (executor == null || executor.isShutdown() || executor.isTerminated()) {

                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
                    ThreadFactory threadFactory = Executors.defaultThreadFactory();
                    ThreadPoolExecutor.DiscardPolicy rejectedExecutionHandler = new ThreadPoolExecutor.DiscardPolicy();
                    executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
                            unit, workQueue, threadFactory, rejectedExecutionHandler);
                }
            }
        }
    }

    public Future<?> submit(Runnable task) {
        this.ensureExecutor();
        return executor.submit(task);
    }

    public void execute(Runnable task) {
        this.ensureExecutor();
        executor.execute(task);
    }

    public void cancel(Runnable task) {
        this.ensureExecutor();
        executor.remove(task);
    }
}
