/*
 * Runs app-package downloads on a cached pool, one job per item id, keeping state and byte counts
 * in the data repository and reporting to static listeners keyed by URL. start registers a Job in
 * the running map before queuing it, which blocks duplicates and lets pause and cancel find it.
 * Pause and cancel both raise the job's cancelled flag, which the request polls between buffers;
 * when the request returns, the paused flag decides whether the item is kept as paused or deleted.
 */
package com.prirato.strategy.base.downloader;

import android.text.TextUtils;

import com.prirato.strategy.base.data.DataRepository;
import com.prirato.strategy.base.download.DownloadRequest;
import com.prirato.strategy.base.download2.DownloadConfig;
import com.prirato.strategy.base.download3.DownloadResult;
import com.prirato.strategy.base.net.ThreadPoolScheduler;
import com.prirato.strategy.base.state.DownloadItem;
import com.prirato.strategy.base.storage.FileHandle;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app-package downloader behind the download service: one running download per URL, into the
 * item's save folder, resumed from the bytes already saved (a byte range), with pause and cancel.
 * Each download's id toward the listeners is its URL; the repository keeps the items.
 */
public class DownloadEngine {

    public interface Listener {
        void onStart(String downloadId, String sessionId, long downloadBytes, long totalBytes);

        void onProgress(String downloadId, String sessionId, long downloadSize, long totalSize);

        void onPause(String downloadId, String sessionId, long previousDownloadSize);

        void onComplete(String downloadId, String sessionId, String filePath, long responseCode);

        void onFail(String downloadId, String sessionId, String error, long responseCode, String params);

        void onCancel(String downloadId, String sessionId);
    }

    /**
     * Static and shared by every job; the copy-on-write list lets jobs iterate over it while
     * listeners are being added.
     */
    public static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Maps item id to running job; an entry lives from start until the job's run ends, and pause
     * and cancel look it up by the normalized URL.
     */
    public static final Map<String, Job> running = new ConcurrentHashMap<>();
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    /** The repository id of a URL: without its fragment and surrounding blanks. */
    public static String normalize(String url) {
        if (url == null) {
            return null;
        }
        int hash = url.indexOf('#');
        return (hash < 0 ? url : url.substring(0, hash)).trim();
    }

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Starts (or resumes) the item's download unless it already runs. */
    public static void start(DownloadItem item) {
        Job job = new Job(item);
        // putIfAbsent checks and registers in one atomic step, so two concurrent starts of the
        // same item queue only one job.
        if (running.putIfAbsent(item.getId(), job) != null) {
            return;
        }
        item.setState(DownloadItem.TaskState.WAITING);
        DataRepository.getInstance().save(item);
        executor.execute(job);
    }

    /** The item the repository keeps for url; null for an empty URL or one it has no item of. */
    public static DownloadItem itemOf(String url) {
        return TextUtils.isEmpty(url) ? null : DataRepository.getInstance().getItem(normalize(url));
    }

    /** Starts (or resumes) the download the repository keeps for url; nothing for a URL it has no item of. */
    public static void startTask(String url) {
        DownloadItem item = itemOf(url);
        if (item != null) {
            start(item);
        }
    }

    /** Stops a running download and keeps what it saved, so a later start goes on from there. */
    public static void pause(String url) {
        Job job = running.get(normalize(url));
        if (job != null) {
            // paused is set before the cancel flag, so by the time the request returns the job
            // already sees paused and keeps the file.
            job.paused = true;
            job.setCancelled(true);
        }
    }

    /** Stops the download, deletes what it saved and forgets the item. */
    public static void cancel(String url) {
        Job job = running.get(normalize(url));
        // A running job does the deleting itself once its request returns, because its paused flag
        // is false.
        if (job != null) {
            job.setCancelled(true);
            return;
        }
        DownloadItem item = DataRepository.getInstance().getItem(normalize(url));
        // With no running job the cleanup happens here; a completed download is left alone, and
        // listeners get the item's URL with an empty session id.
        if (item != null && item.getState() != DownloadItem.TaskState.COMPLETED) {
            item.getFile().delete();
            DataRepository.getInstance().removeItem(item.getId());
            for (Listener listener : listeners) {
                listener.onCancel(item.getUrl(), "");
            }
        }
    }

    /** The item's DownloadItem.TaskState code, -1 for a URL with no download. */
    public static int getStatus(String url) {
        DownloadItem item = itemOf(url);
        return item == null ? -1 : item.getState().getCode();
    }

    /**
     * Snapshot of the item's URL, state code and byte counts; null when the repository has no item
     * for the URL.
     */
    public static DownloadRecord getRecord(String url) {
        DownloadItem item = itemOf(url);
        if (item == null) {
            return null;
        }
        DownloadRecord record = new DownloadRecord();
        record.setUrl(item.getUrl());
        record.setStatus(item.getState().getCode());
        record.setTotalBytes(item.totalBytes);
        record.setDownloadedBytes(item.downloadedBytes);
        return record;
    }

    /** One run of an item's download; paused or cancelled through the task flag the request checks. */
    public static class Job extends com.prirato.strategy.base.download3.DownloadConfig implements Runnable {
        public final DownloadItem item;
        /**
         * A fresh random id for each run, so listeners can tell a resumed run from the one before
         * it.
         */
        public final String sessionId = UUID.randomUUID().toString();
        public volatile boolean paused;
        public long startedAt;

        public Job(DownloadItem item) {
            this.item = item;
            // Copies the item's id, URL and category into the inherited task fields, so the job
            // can serve wherever a task is expected.
            this.key = item.getId();
            this.adId = item.getUrl();
            this.mediaType = item.getCategory();
        }

        @Override
        public void run() {
            final String url = item.getUrl();
            final DataRepository repository = DataRepository.getInstance();
            File file = item.getFile();
            file.getParentFile().mkdirs();
            // The file's length is the resume point: with 4096 bytes saved, the request asks for
            // bytes from 4096 and writes them there; with none saved it asks for the whole file.
            long saved = file.exists() ? file.length() : 0;
            ThreadPoolScheduler fetcher = new ThreadPoolScheduler(DownloadConfig.getConnectTimeout(), DownloadConfig.getConnectTimeout());
            try {
                item.setState(DownloadItem.TaskState.PROCESSING);
                // If the server answers 200 to the range, the request rewrites the file from byte
                // 0, because append is false.
                new DownloadRequest(url, new FileHandle(file), saved > 0, false, 0, -1, saved).execute("Download_" + item.getName(),
                        "", fetcher, this, new DownloadRequest.DownloadListener() {
                    private long lastProgressAt;

                    @Override
                    public void onStart(String u, long totalLength, long completed) {
                        // totalLength comes from Content-Range when present, otherwise from the
                        // saved bytes plus the body length.
                        item.totalBytes = totalLength;
                        item.downloadedBytes = completed;
                        startedAt = System.currentTimeMillis();
                        lastProgressAt = startedAt;
                        originLength = totalLength;
                        repository.save(item);
                        for (Listener listener : listeners) {
                            listener.onStart(url, sessionId, completed, totalLength);
                        }
                    }

                    @Override
                    public void onProgress(String u, long completed, long totalLength) {
                        long gained = completed - item.downloadedBytes;
                        item.downloadedBytes = completed;
                        for (Listener listener : listeners) {
                            listener.onProgress(url, sessionId, completed, totalLength);
                        }
                        long now = System.currentTimeMillis();
                        // At least 1 ms, so two callbacks in the same millisecond do not divide by
                        // zero.
                        long elapsed = Math.max(1, now - lastProgressAt);
                        lastProgressAt = now;
                        // Percent and bytes per second: 512 of 2048 bytes gives 25, and 8192 bytes
                        // over 4 ms gives 2048000; a total of 0 or less gives -1.
                        repository.notifyProgress(item, totalLength > 0 ? completed * 100 / totalLength : -1, gained * 1000 / elapsed);
                    }

                    @Override
                    public void onResult(String u, boolean result) {
                    }
                });
                // Checked before isCancelled, because pause also sets the cancelled flag.
                if (paused) {
                    item.setState(DownloadItem.TaskState.PAUSED);
                    repository.notifyStateChanged(item, false, null);
                    for (Listener listener : listeners) {
                        listener.onPause(url, sessionId, item.downloadedBytes);
                    }
                } else if (isCancelled()) {
                    // A cancel deletes the partial file and the item, so startTask finds nothing
                    // for this URL afterwards.
                    file.delete();
                    repository.removeItem(item.getId());
                    for (Listener listener : listeners) {
                        listener.onCancel(url, sessionId);
                    }
                } else {
                    item.setState(DownloadItem.TaskState.COMPLETED);
                    repository.notifyStateChanged(item, true, null);
                    for (Listener listener : listeners) {
                        listener.onComplete(url, sessionId, file.getPath(), fetcher.getStatusCode());
                    }
                }
            } catch (DownloadResult e) {
                // An HTTP or I/O failure marks the item ERROR but leaves the saved bytes on disk,
                // so a later start resumes from them.
                item.setState(DownloadItem.TaskState.ERROR);
                repository.notifyStateChanged(item, false, e);
                for (Listener listener : listeners) {
                    listener.onFail(url, sessionId, e.getMessage(), fetcher.getStatusCode(), item.getName());
                }
            } finally {
                // Runs on every exit, so the item can be started again after success, pause,
                // cancel or error.
                running.remove(item.getId());
            }
        }
    }
}
