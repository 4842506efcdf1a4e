/*
 * Base task run on an executor: run optionally renames the thread and sleeps for delayMillis, then
 * execute calls doWork, records any failure in exception, and always calls onError with it, null
 * after success. HandlerTask uses that onError hook to post onDelayedRun to a weakly held handler
 * after postDelay, so the follow-up runs whether doWork succeeded or failed.
 */
package com.prirato.strategy.base.ad4;

import android.os.Handler;

import com.prirato.strategy.base.util2.Logger2;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

public abstract class Task2 implements Runnable {
    public String threadName;
    public long delayMillis;
    public Exception exception;

    // Runs doWork on the executor thread, then posts onDelayedRun to the handler.
    public static abstract class HandlerTask extends Task2 {
        public void setHandler(Handler handler) {
            this.handlerRef = new WeakReference<>(handler);
        }

        @Override
        final public void onError(Exception e) {
            // With no handler set, or one already collected, onDelayedRun never runs.
            if (this.handlerRef != null && this.handlerRef.get() != null) {
                this.handlerRef.get().postDelayed(new Runnable(){
                    public void run() {
                        onDelayedRun();
                    }
                }, this.postDelay);
            }
        }
        public abstract void onDelayedRun();
        @Override
        public void doWork() throws UnsupportedEncodingException {}
        public HandlerTask() {
            this(0);
        }
        public HandlerTask(long delay) {
            super();
            this.postDelay = delay;
        }
        public WeakReference<Handler> handlerRef;
        public long postDelay;
    }

    public abstract void doWork() throws Exception;

    public Task2() {
        this(0L);
    }

    public Task2(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public Task2(String name) {
        this(name, 0L);
    }
    public Task2(String name, long delayMillis) {
        this.threadName = name;
        this.delayMillis = delayMillis;
    }
    public void onError(Exception exception) {}
    public final void execute() {
        try {
            doWork();
        } catch (Exception e) {
            this.exception = e;
            Logger2.warnWithMessageTrace("Task", e.toString(), e);
        } catch (Throwable e3) {
            // Errors that are not Exceptions are wrapped in a RuntimeException so the exception
            // field keeps one type.
            this.exception = new RuntimeException(e3);
            Logger2.warnTrace("Task", e3);
        }
        onError(this.exception);
    }

    @Override
    public void run() {
        if (this.threadName != null) {
            // The name is not restored, so a pooled thread keeps it for later tasks.
            Thread.currentThread().setName(this.threadName);
        }
        if (this.delayMillis > 0) {
            try {
                // An interrupt cuts the sleep short and the work then runs early; the interrupt
                // status is not restored.
                Thread.sleep(this.delayMillis);
            } catch (InterruptedException e) {
            }
        }
        execute();
    }
}
