package com.prirato.strategy.base.download3;

/**
 * Task listener.
 */
public interface TaskListener {

    /**
     * Task state has changed.
     */
    void onStateChanged(DownloadConfig task, int state);

    /**
     * Task progress.
     */
    void onProgress(DownloadConfig task, long totalLength, long downloadLength);

    /**
     * Called when the task starts.
     */
    boolean onStart(DownloadConfig task);

    /**
     * Task download error.
     */
    boolean onError(DownloadConfig task, Exception e);
}
