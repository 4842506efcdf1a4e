/*
 * Defines what a download store offers: registering listeners, looking up a task by key, adding a
 * task and cancelling one.
 */
package com.prirato.strategy.base.download3;

/**
 * A store that downloads the tasks added to it and tells its listeners how each goes.
 */
public interface SourceStore {
    void addListener(TaskListener listener);

    DownloadConfig findTask(String key);

    void addTask(DownloadConfig task);

    void cancelTask(DownloadConfig task);
}
