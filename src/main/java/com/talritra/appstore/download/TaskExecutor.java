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
