/*
 * Builds the default background executor with core size 1 and max size 2, where idle threads, the
 * core one included, end after 30 seconds.
 */
package com.prirato.strategy.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolFactory {
    public static final TimeUnit keepAliveUnit;

    static {
        keepAliveUnit = TimeUnit.SECONDS;
    }

    public static ExecutorService createDefaultExecutor() {
        // The queue is unbounded, so ThreadPoolExecutor never grows past the single core thread
        // and tasks run one at a time in submission order.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 2, 30L, keepAliveUnit, new LinkedBlockingQueue<>(), new NamedThreadFactory("default"));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
