/*
 * Shared dispatcher that sends Task2 instances to one of four executors by pool type and gives
 * each HandlerTask the main-thread handler, so its onDelayedRun runs on the main thread.
 */
package com.prirato.strategy.base.ad4;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    public ExecutorService cachedPool = null;

    public ExecutorService cachedPool2 = null;

    public ExecutorService singleThreadPool = null;

    public ExecutorService singleThreadPool2 = null;

    public static TaskExecutor instance;

    public Handler mainHandler;

    public static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Task2 task) {
        execute(task, 2);
    }

    /**
     * Type 4 uses the second cached pool, 6 and 8 each a lazily built single-thread executor that
     * runs its tasks one at a time, and 2 or any other value, such as 5, the first cached pool.
     */
    public void execute(Task2 task, int poolType) {
        ExecutorService pool = cachedPool;
        switch (poolType) {
            case 4:
                pool = this.cachedPool2;
                break;
            case 6:
                if (this.singleThreadPool == null) {
                    this.singleThreadPool = Executors.newSingleThreadExecutor();
                }
                pool = this.singleThreadPool;
                break;
            case 8:
                if (this.singleThreadPool2 == null) {
                    this.singleThreadPool2 = Executors.newSingleThreadExecutor();
                }
                pool = this.singleThreadPool2;
                break;
        }

        execute(task, pool);
    }

    public void execute(Task2 task, ExecutorService pool) {
        // A null pool drops the task without running doWork or onDelayedRun.
        if (pool == null) {
            return;
        }
        if (task instanceof Task2.HandlerTask) {
            ((Task2.HandlerTask) task).setHandler(this.mainHandler);
        }
        pool.execute(task);
    }

    public TaskExecutor() {
        this.cachedPool = Executors.newCachedThreadPool();
        this.cachedPool2 = Executors.newCachedThreadPool();
        // Bound to the main looper, so posted follow-ups run on the UI thread.
        this.mainHandler = new Handler(Looper.getMainLooper()) {
        };
    }
}
