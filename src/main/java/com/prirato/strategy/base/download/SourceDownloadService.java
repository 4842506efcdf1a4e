/*
 * Queues downloads for AdError items through one picture-type TaskStore and reports the outcome to
 * LoadCallback objects keyed by placement id. The submit methods check that caching is enabled and
 * register the callback, then enqueue drops URLs that are empty, requested in the last minute,
 * already a store task or already cached, wraps each remaining error in an AdErrorSource and adds
 * it to the store. The listener registered on that store mirrors each task's start, state changes
 * and errors into TaskDatabase records and notifies callbacks, falling back to the "ad_statistic"
 * callback when none matches the task's ad id. A positive delay also schedules a timeout job on a
 * cached thread pool.
 */
package com.prirato.strategy.base.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.prirato.strategy.base.download2.DownloadConfig;
import com.prirato.strategy.base.database.TaskDatabase;
import com.prirato.strategy.base.download3.DownloadResult;
import com.prirato.strategy.base.download3.TaskException;
import com.prirato.strategy.base.download3.TaskListener;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.task.DownloadTask;
import com.prirato.strategy.base.task.MediaType;
import com.prirato.strategy.base.device2.Assertions;
import com.prirato.strategy.base.ad4.Task2;
import com.prirato.strategy.base.ad4.TaskExecutor;

import san.bl.AdError;

public class SourceDownloadService {
    /**
     * Filled with placement ids in submitWithDelay but read with task ad ids, so a callback is
     * found only when the two match. Final results remove the entry; starts only read it.
     */
    public static final Map<String, LoadCallback> callbacks = new ConcurrentHashMap();
    /**
     * Last request time per download URL, read and written only by isRecentlyRequested.
     */
    public static final HashMap<String, Long> lastRequestTimes = new HashMap();
    public final TaskStore picService;
    public final TaskListener downloadListener;
    /**
     * Cached pool on which the delayed timeout jobs from scheduleDownload run.
     */
    public final ExecutorService executor;

    public SourceDownloadService() {
        this.executor = Executors.newCachedThreadPool();
        this.downloadListener = new TaskListener() {
            @Override
            public void onStateChanged(com.prirato.strategy.base.download3.DownloadConfig item, int state) {
                // Reloads the stored task, refreshes its info from the tracker and attaches it to
                // the item. The raw state code is mapped with fromCode, and the task is saved
                // after the result is reported.
                DownloadTask task = TaskDatabase.getInstance().getTask(item.getKey());
                task.setInfo(DownloadUtils.getTracker(task.getAdId()).getInfo());
                ((AdErrorSource) item).setSource(task);
                task.setStatus(DownloadTask.TaskStatus.fromCode(state));
                // Counts as success only for COMPLETED. With a null error the callback gets code 0
                // and an empty message.
                reportResult(task.getStatus() == DownloadTask.TaskStatus.COMPLETED, task, (Exception)null);
                TaskDatabase.getInstance().saveTask(task);
            }

            @Override
            public void onProgress(com.prirato.strategy.base.download3.DownloadConfig item, long current, long total) {

            }

            // Takes the code only from a TaskException and the message from any exception, then
            // delivers the callback on TaskExecutor rather than on the calling thread.
            private void reportResult(final boolean success, @NonNull final DownloadTask task, final Exception error) {
                int code = 0;
                String message = "";
                if (error instanceof TaskException) {
                    code = ((TaskException)error).getCode();
                }

                if (error != null) {
                    message = error.getMessage();
                }

                final int resultCode = code;
                final String resultMessage = message;
                TaskExecutor.getInstance().execute(new Task2() {
                    @Override
                    public void doWork() {
                        // Removing the entry means a placement-specific callback gets at most one
                        // result. The "ad_statistic" fallback is only read, so it keeps receiving
                        // results for every unmatched task.
                        LoadCallback callback = (LoadCallback)SourceDownloadService.getCallbacks().remove(task.getAdId());
                        if (callback == null) {
                            callback = (LoadCallback)SourceDownloadService.getCallbacks().get("ad_statistic");
                        }

                        if (callback != null) {
                            callback.onResult(success, task, resultCode, resultMessage);
                        }

                    }
                });
            }

            @Override
            public boolean onStart(com.prirato.strategy.base.download3.DownloadConfig item) {
                // Only AdErrorSource items can be turned into task records; any other item makes
                // onStart return false.
                if (!(item instanceof AdErrorSource)) {
                    return false;
                } else {
                    DownloadTask task = TaskDatabase.getInstance().getTask(item.getKey());
                    // When the database has no record, one is built from the item's AdError,
                    // marked WAITING and saved. Without an AdError the method returns false.
                    if (task == null) {
                        if (((AdErrorSource)item).getError() != null) {
                            task = new DownloadTask(((AdErrorSource)item).getError());
                            task.setStatus(DownloadTask.TaskStatus.WAITING);
                            TaskDatabase.getInstance().saveTask(task);
                        }
                    }

                    if (task == null) {
                        return false;
                    } else {
                        // A count above the configured maximum is reset. For example, with a
                        // maximum of 3, a count of 4 becomes 0 and is saved.
                        if (task.getRetryCount() > DownloadConfig.getMaxRetryCount()) {
                            task.setRetryCount(0);
                            TaskDatabase.getInstance().saveTask(task);
                        }

                        ((AdErrorSource)item).setSource(task);
                        // An ERROR task with at most 3 retries goes back to PROCESSING. A WAITING
                        // task also gets a fresh creation time and tracker info. Tasks in any
                        // other status are left as they are.
                        if (task.getStatus() == DownloadTask.TaskStatus.ERROR && task.getRetryCount() <= 3) {
                            task.setStatus(DownloadTask.TaskStatus.PROCESSING);
                            TaskDatabase.getInstance().saveTask(task);
                        } else if (task.getStatus() == DownloadTask.TaskStatus.WAITING) {
                            task.setCreatedAt(System.currentTimeMillis());
                            task.setStatus(DownloadTask.TaskStatus.PROCESSING);
                            task.setInfo(DownloadUtils.getTracker(task.getAdId()).getInfo());
                            TaskDatabase.getInstance().saveTask(task);
                        }

                        // Here the callback is read, not removed, so the same callback can still
                        // receive the final result.
                        LoadCallback callback = (LoadCallback)SourceDownloadService.getCallbacks().get(task.getAdId());
                        if (callback == null) {
                            callback = (LoadCallback)SourceDownloadService.getCallbacks().get("ad_statistic");
                        }

                        if (callback != null) {
                            callback.onSuccess(((AdErrorSource)item).getSource());
                        }

                        return true;
                    }
                }
            }

            @Override
            public boolean onError(com.prirato.strategy.base.download3.DownloadConfig item, Exception error) {
                // The timeout path in scheduleDownload passes a DownloadResult, so it meets this
                // assertion.
                Assertions.assertTrue(error instanceof DownloadResult);
                DownloadTask task = TaskDatabase.getInstance().getTask(item.getKey());
                if (task == null && item instanceof AdErrorSource && ((AdErrorSource)item).getError() != null) {
                    // A record built here is saved only once its status has been set to ERROR
                    // below.
                    task = new DownloadTask(((AdErrorSource)item).getError());
                }

                if (task == null) {
                    return false;
                }

                // Retry is allowed only for an item that is not cancelled and whose own retry
                // count is below the configured maximum.
                boolean retry = false;
                if (!item.isCancelled()) {
                    if (item.getRetryCount() < DownloadConfig.getMaxRetryCount()) {
                        retry = true;
                    }
                }

                // The task is saved as ERROR in both branches, before its retry count is raised
                // below.
                task.setStatus(DownloadTask.TaskStatus.ERROR);
                TaskDatabase.getInstance().saveTask(task);

                if (retry) {
                    // The raised count is set on the task object attached to the item, so onStart
                    // sees it when it compares against the maximum.
                    task.setRetryCount(task.getRetryCount() + 1);
                    if (item instanceof AdErrorSource) {
                        ((AdErrorSource)item).setSource(task);
                    }
                } else {
                    this.reportResult(false, task, error);
                }

                // When retry is false, the failure has already been reported with the error's code
                // and message.
                return retry;
            }
        };
        // Every submission goes to this single PIC store, whatever the AdError is.
        this.picService = (TaskStore) AdSourceFactory.createSource(MediaType.PIC);
        this.picService.addListener(this.downloadListener);
    }

    public static Map getCallbacks() {
        return callbacks;
    }

    // Records the request time and reports whether the same key was requested within the last minute.
    public static boolean isRecentlyRequested(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        } else {
            // A true result leaves the stored time as it is, so the window runs from the last
            // false result. For example, a key recorded at t=0 gives true at t=60000 and false at
            // t=60001, which records t=60001. A null stored time counts as 0 and so has expired.
            if (lastRequestTimes.containsKey(key)) {
                Long lastTime = (Long)lastRequestTimes.get(key);
                if (lastTime == null) {
                    lastTime = 0L;
                }

                if (System.currentTimeMillis() - lastTime <= 60000L) {
                    return true;
                }
            }

            lastRequestTimes.put(key, System.currentTimeMillis());
            return false;
        }
    }

    public static SourceDownloadService getInstance() {
        return com.prirato.strategy.base.download.SourceDownloadService.InstanceHolder.get();
    }

    public synchronized void submit(List<AdError> errors, @Nullable LoadCallback callback) {
        // A delay of -1 means no timeout job is scheduled.
        this.submitWithDelay(errors, callback, -1L);
    }

    public synchronized void submitSingle(AdError adError, LoadCallback callback, long delayMs) {
        List list = new ArrayList();
        list.add(adError);
        this.submitWithDelay(list, callback, delayMs);
    }

    /**
     * A null or empty list is reported as failure code 0. Disabled caching is reported as code 12
     * before any callback is registered.
     */
    public synchronized void submitWithDelay(List<AdError> errors, @Nullable LoadCallback callback, long delayMs) {
        if (errors != null) {
            if (!errors.isEmpty()) {
                if (!SourceManager.isCacheEnabled()) {
                    if (callback != null) {
                        callback.onResult(false, null, 12, DownloadResult.errorMessage(12));
                    }

                    return;
                }

                // The first callback registered for a placement id is kept, except "ad_statistic",
                // which is always replaced. Callbacks with an empty placement id are never stored.
                if (callback != null && !TextUtils.isEmpty(callback.getPlacementId()) && (callback.getPlacementId().equals("ad_statistic") || !callbacks.containsKey(callback.getPlacementId()))) {
                    callbacks.put(callback.getPlacementId(), callback);
                }

                this.enqueue(errors, this.picService, delayMs);
                return;
            }
        }

        if (callback != null) {
            callback.onResult(false, null, 0, DownloadResult.errorMessage(0));
        }

    }

    /**
     * Each URL passes four filters in order. Any exception ends the loop for the remaining errors
     * and is only logged.
     */
    public final void enqueue(@NonNull List<AdError> errors, TaskStore store, long delayMs) {
        try {
            Iterator iterator = errors.iterator();

            while(iterator.hasNext()) {
                AdError adError = (AdError)iterator.next();
                if (!TextUtils.isEmpty(adError.getDownloadUrl())) {
                    // This check also records the request time, even when a later filter skips the
                    // URL.
                    if (!isRecentlyRequested(adError.getDownloadUrl())) {
                        // Store task ids are the decimal string of the URL's hashCode, so two URLs
                        // with equal hash codes count as one task.
                        if (store.findTask("" + adError.getDownloadUrl().hashCode()) == null) {
                            if (!DownloadUtils.isCached(adError.getDownloadUrl())) {
                                AdErrorSource source = new AdErrorSource(adError);
                                // The timeout is scheduled before the task is added. A task
                                // still unfinished when the delay passes is cancelled and reported
                                // as error 19 unless it is marked cancelled.
                                if (delayMs > 0L) {
                                    this.scheduleDownload(store, delayMs, source);
                                }

                                store.addTask(source);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.debug("SourceDownloadService", e.getMessage());
        }

    }

    // Once the delay has passed, an unfinished task is cancelled and reported as failed.
    public final void scheduleDownload(final TaskStore store, long delayMs, final AdErrorSource source) {
        TaskExecutor.getInstance().execute(new Task2(delayMs) {
            @Override
            public void doWork() {
                if (store != null) {
                    // Nothing happens when the source was cancelled or its attached task is
                    // already COMPLETED.
                    if (!source.isCancelled() && !(source.getSource() != null && source.getSource().getStatus() == DownloadTask.TaskStatus.COMPLETED)) {
                        try {
                            store.cancelTask(source);
                            if (SourceDownloadService.getListener(SourceDownloadService.this) != null) {
                                // The failure goes through the same onError path as download
                                // errors, with result code 19. Any exception from cancelling or
                                // reporting is ignored.
                                SourceDownloadService.getListener(SourceDownloadService.this).onError(source, new DownloadResult(19));
                            }
                        } catch (Exception ignored) {
                        }
                    }

                }
            }
        }, this.executor);
    }

    /**
     * Gives the anonymous timeout job in scheduleDownload access to the service's listener.
     */
    public static TaskListener getListener(SourceDownloadService service) {
        return service.downloadListener;
    }

    /**
     * The JVM initializes this holder class only when get is first called, which builds the single
     * service lazily and once.
     */
    public static class InstanceHolder {
        public static final SourceDownloadService INSTANCE = new SourceDownloadService();

        public static SourceDownloadService get() {
            return INSTANCE;
        }
    }
}
