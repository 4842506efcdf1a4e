package com.prirato.strategy.base.download3;

import java.util.Collection;

/**
 * Task manager.
 */
public interface TaskManager {

    /**
     * Try to pause the task.
     */
    void pauseTask(DownloadConfig task);

    /**
     * Adds a task to the queue.
     */
    void addTask(DownloadConfig task);

    /**
     * Remove task from queue.
     */
    void removeTask(DownloadConfig task);

    /**
     * @return queued tasks
     */
    Collection<DownloadConfig> getTasks();

    /**
     * Clears the task queue.
     */
    void clear();

    /**
     * Check a task whether in this queue.
     */
    boolean hasTask(DownloadConfig task);


    /**
     * Returns the task with the given id.
     */
    DownloadConfig getTask(String id);
}
