/*
 * Runs ad-media downloads on a cached thread pool, taking tasks from per-type queues up to each
 * queue's limit. Each task is fetched whole into its own file with the shared request code, then
 * renamed into the media cache. Listeners can veto a start, follow progress and decide retries
 * after an error. Whatever the outcome, the task leaves its queue and the next waiting task of the
 * same type is started.
 */
package com.prirato.strategy.base.download;

import com.prirato.strategy.base.download2.DownloadConfig;
import com.prirato.strategy.base.download3.DownloadResult;
import com.prirato.strategy.base.download3.SourceStore;
import com.prirato.strategy.base.download3.TaskListener;
import com.prirato.strategy.base.net.ThreadPoolScheduler;
import com.prirato.strategy.base.storage.FileHandle;
import com.prirato.strategy.base.task.DownloadTask;
import com.prirato.strategy.base.task.MediaType;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The ad-media store: downloads each added task from its URL (the task's ad id) into its download
 * file, moves the finished file to the media cache and tells the listeners: onStart (false drops
 * the task), onProgress, onStateChanged with COMPLETED, or onError (true retries).
 */
public class TaskStore implements SourceStore {
    public final TaskQueueManager queues = new TaskQueueManager();
    public final List<TaskListener> listeners = new CopyOnWriteArrayList<>();
    public final ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public void addListener(TaskListener listener) {
        listeners.add(listener);
    }

    @Override
    public com.prirato.strategy.base.download3.DownloadConfig findTask(String key) {
        return queues.getTask(key);
    }

    @Override
    public void addTask(com.prirato.strategy.base.download3.DownloadConfig task) {
        queues.addTask(task);
        // Adding also pumps the queue, so a task starts at once when its type has a free slot.
        startNext(task.getMediaType());
    }

    @Override
    public void cancelTask(com.prirato.strategy.base.download3.DownloadConfig task) {
        task.setCancelled(true);
        // The flag is what stops a running download between buffers; removing the task from the
        // queue frees its slot.
        queues.removeTask(task);
    }

    public void startNext(MediaType type) {
        if (type == null) {
            return;
        }
        com.prirato.strategy.base.download3.DownloadConfig next;
        // Drains every task the queue will hand out now, each on its own pool thread.
        while ((next = queues.queueFor(type).next()) != null) {
            final com.prirato.strategy.base.download3.DownloadConfig task = next;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    runTask(task);
                }
            });
        }
    }

    public void runTask(com.prirato.strategy.base.download3.DownloadConfig task) {
        try {
            boolean retry = true;
            // Each attempt asks every listener's onStart again, and a task cancelled between
            // attempts ends the loop.
            while (retry && !task.isCancelled()) {
                for (TaskListener listener : listeners) {
                    if (!listener.onStart(task)) {
                        return;
                    }
                }
                try {
                    download(task);
                    if (task.isCancelled()) {
                        return;
                    }
                    for (TaskListener listener : listeners) {
                        listener.onStateChanged(task, DownloadTask.TaskStatus.COMPLETED.getCode());
                    }
                    return;
                } catch (DownloadResult e) {
                    task.recordError(e);
                    retry = false;
                    for (TaskListener listener : listeners) {
                        // Every listener is asked even after one has said yes, and a single yes is
                        // enough to retry.
                        retry |= listener.onError(task, e);
                    }
                    task.retryCount++;
                }
            }
        } finally {
            // Runs on every exit, including a veto, success and a final failure, so the slot is
            // always released and the next waiting task of this type starts.
            queues.removeTask(task);
            startNext(task.getMediaType());
        }
    }

    public void download(final com.prirato.strategy.base.download3.DownloadConfig task) throws DownloadResult {
        FileHandle file = task.getFile();
        new File(file.getPath()).getParentFile().mkdirs();
        final boolean[] ok = {false};
        // Not ranged, no append, offset 0: every attempt fetches the whole body again and rewrites
        // the file from its start.
        DownloadRequest request = new DownloadRequest(task.getAdId(), file, false, false, 0, -1, 0);
        request.execute("Download_" + task.getName(), "", new ThreadPoolScheduler(DownloadConfig.getConnectTimeout(),
                DownloadConfig.getConnectTimeout()), task, new DownloadRequest.DownloadListener() {
            @Override
            public void onStart(String url, long totalLength, long completed) {
                task.originLength = totalLength;
            }

            @Override
            public void onProgress(String url, long completed, long totalLength) {
                for (TaskListener listener : listeners) {
                    listener.onProgress(task, totalLength, completed);
                }
            }

            @Override
            public void onResult(String url, boolean result) {
                ok[0] = result;
            }
        });
        if (task.isCancelled()) {
            return;
        }
        File target = new File(DownloadUtils.getCacheFile(task.getAdId()).getPath());
        // A failed transfer and a failed rename both become IO_ERROR; a cancelled task has already
        // returned above, leaving its partial download file where it was.
        if (!ok[0] || !(new File(file.getPath()).renameTo(target))) {
            throw new DownloadResult(DownloadResult.IO_ERROR);
        }
    }
}
