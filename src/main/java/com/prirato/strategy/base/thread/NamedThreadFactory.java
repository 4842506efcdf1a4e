/*
 * Creates threads inside one shared group whose name carries the given suffix, and numbers the
 * threads themselves tt_img_1, tt_img_2 and so on. The atomic counter keeps the numbers distinct
 * across concurrent calls.
 */
package com.prirato.strategy.base.thread;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    public final ThreadGroup group;
    public final AtomicInteger threadNumber = new AtomicInteger(1);

    public NamedThreadFactory(@NonNull String threadName) {
        this.group = new ThreadGroup("tt_img_" + threadName);
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread sThread = new Thread(group, r, "tt_img_" + threadNumber.getAndIncrement());
        // A new thread inherits daemon status from the thread that creates it, so this clears that
        // status.
        if (sThread.isDaemon()) {
            sThread.setDaemon(false);
        }
        return sThread;
    }
}
