package com.prirato.strategy.base.download3;

/**
 * Task executor.
 */
public interface TaskExecutor {

    /**
     * Begin to execute a task.
     */
    void execute(DownloadConfig task) throws Exception;
}
