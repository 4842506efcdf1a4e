/*
 * Finds and deletes download tasks whose created_at lies before a cutoff, using the shared
 * TaskDatabase. Each call computes its own cutoff, so a get followed by a delete can use slightly
 * different times.
 */
package com.prirato.strategy.base.db;

import com.prirato.strategy.base.database.TaskDatabase;
import com.prirato.strategy.base.settings.ExpireSettings;
import com.prirato.strategy.base.task.DownloadTask;

import java.util.List;

/**
 * The expired ad-media tasks: those made longer ago than ExpireSettings' duration.
 */
public class TaskDao {
    public static final TaskDao INSTANCE = new TaskDao();

    public static TaskDao getInstance() {
        return INSTANCE;
    }

    public List<DownloadTask> getExpiredTasks() {
        return TaskDatabase.getInstance().query("created_at < ?", new String[]{String.valueOf(expiredBefore())});
    }

    public void deleteExpiredTasks() {
        TaskDatabase.getInstance().delete("created_at < ?", new String[]{String.valueOf(expiredBefore())});
    }

    /**
     * E.g. now 1,000,000 with a duration of 600,000 gives 400,000: a task made at 399,999 is
     * expired, but one made at 400,000 is not.
     */
    public static long expiredBefore() {
        return System.currentTimeMillis() - ExpireSettings.getDefaultExpireDuration();
    }
}
