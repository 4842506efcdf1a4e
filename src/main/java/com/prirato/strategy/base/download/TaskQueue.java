/*
 * Keeps one media type's tasks, keyed by task key in the order they were added, plus the subset
 * already handed out to run, all guarded by the queue's monitor. Callers take work with next until
 * it returns null, and must remove a finished task so that its running slot frees up.
 */
package com.prirato.strategy.base.download;

import com.prirato.strategy.base.download3.DownloadConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tasks of one media type, in the order they were added, and which of them run: at most
 * limit at once (no bound without one).
 */
public class TaskQueue {
    public final int limit;
    public final Map<String, DownloadConfig> tasks = new LinkedHashMap<>();
    public final List<DownloadConfig> running = new ArrayList<>();

    public TaskQueue() {
        this(Integer.MAX_VALUE);
    }

    public TaskQueue(int limit) {
        // A limit of zero or less means no bound, the same as the no-argument constructor.
        this.limit = limit <= 0 ? Integer.MAX_VALUE : limit;
    }

    public synchronized DownloadConfig find(String id) {
        return id == null ? null : tasks.get(id);
    }

    public synchronized Collection<DownloadConfig> getTasks() {
        return new ArrayList<>(tasks.values());
    }

    public synchronized List<DownloadConfig> listTasks() {
        return new ArrayList<>(tasks.values());
    }

    public synchronized void add(DownloadConfig task) {
        // A later task with the same key is ignored, so the first one added keeps its place and
        // its object.
        if (task != null && !tasks.containsKey(task.getKey())) {
            tasks.put(task.getKey(), task);
        }
    }

    public synchronized void remove(DownloadConfig task) {
        if (task != null) {
            tasks.remove(task.getKey());
            running.remove(task);
        }
    }

    /** A paused task leaves the queue; adding it again starts it anew. */
    public synchronized void pause(DownloadConfig task) {
        task.setCancelled(true);
        remove(task);
    }

    public synchronized void clear() {
        tasks.clear();
        running.clear();
    }

    public synchronized int size() {
        return tasks.size();
    }

    /** The first waiting task, now counted as running; null when none waits or the limit is reached. */
    public synchronized DownloadConfig next() {
        // Example with limit 2, tasks A, B, C and A running: B is marked running and returned; a
        // further call returns null because two are now running.
        if (running.size() >= limit) {
            return null;
        }
        for (DownloadConfig task : tasks.values()) {
            if (!running.contains(task)) {
                running.add(task);
                return task;
            }
        }
        return null;
    }
}
