/*
 * Offers two reporting paths. The static one passes a package event's details unchanged to
 * DownloadReporter. The instance one pings a URL on the shared single tracking thread and hands
 * the HTTP status to a callback.
 */
package com.prirato.strategy.base.tracking3;

import android.content.Context;

import com.prirato.strategy.base.report.DownloadReporter;

/**
 * The entry of a package's CPI event: reported by DownloadReporter. Its instance sends an ad's
 * click pings (AttributionTracker.reportClick) on the tracking thread.
 */
public class ReportManager {
    public interface ReportCallback {
        void onSuccess(String result);

        void onFailure(String result);
    }

    public static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    /**
     * This static method does nothing but pass every argument on, in the same order.
     */
    public static void report(Context context, String packageName, String packageVersion, int packageVersionCode,
                              String defAdSource, String downloadFileName, String adUrl, long fileSize, int position, int event) {
        DownloadReporter.reportDownloadEvent(context, packageName, packageVersion, packageVersionCode, defAdSource,
                downloadFileName, adUrl, fileSize, position, event);
    }

    /** Sends url with the user agent; the callback gets the HTTP status (2xx/3xx is a success). */
    public void report(Context context, final String url, final String userAgent, final ReportCallback callback) {
        // The task is queued behind earlier tracking work, so the callback runs on that worker
        // thread, not the caller's. A failed send gives status -1, which arrives in onFailure as
        // "-1".
        ExecutorProvider.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int status = TrackUrlSender.send(url, userAgent);
                // A null callback still sends the ping; only the result is dropped.
                if (callback == null) {
                    return;
                }
                if (status >= 200 && status < 400) {
                    callback.onSuccess(String.valueOf(status));
                } else {
                    callback.onFailure(String.valueOf(status));
                }
            }
        });
    }
}
