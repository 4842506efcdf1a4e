/*
 * Wraps a Runnable in a Task2 named "AdCache.load" and hands it to the shared TaskExecutor. The
 * runnable runs whenever the executor calls doWork.
 */
package com.prirato.strategy.base.adbase;

import com.prirato.strategy.base.ad4.Task2;
import com.prirato.strategy.base.ad4.TaskExecutor;

/**
 * Runs preload work off the caller's thread, on the SDK's task executor.
 */
public final class ThreadHelper {

    public static void execute(final Runnable runnable) {
        TaskExecutor.getInstance().execute(new Task2("AdCache.load") {
            @Override
            public void doWork() {
                runnable.run();
            }
        });
    }
}
