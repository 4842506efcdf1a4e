/*
 * Runs work on the main looper through one Handler made when this object is created.
 */
package com.prirato.strategy.base.executor;

import android.os.Handler;
import android.os.Looper;

/** Runs tasks on the main thread. */
public class MainThreadExecutor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public boolean runsOnUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void runOnUIThread(Runnable task) {
        // Always posts, even on the main thread, so the task runs later and not inline.
        handler.post(task);
    }
}
