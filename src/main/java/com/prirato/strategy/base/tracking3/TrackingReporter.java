/*
 * Pings every URL in a tracker list on the shared single tracking thread, after filling an
 * optional macro, and logs each URL with its status. The public overloads only build the log label
 * (a report type's string, or "watched" plus a number) and pass everything on.
 */
package com.prirato.strategy.base.tracking3;

import android.text.TextUtils;

import com.prirato.strategy.base.tracking.Tracker;
import com.prirato.strategy.base.url.UrlMacros;
import com.prirato.strategy.base.util2.Logger2;

import java.util.List;

/**
 * Fires a creative's tracker URLs (playback/VideoEventReporter's milestones): each URL is pinged with a
 * GET on the reporter's thread, in order. The report type, or the watched amount a milestone carries,
 * goes to the log with the report info.
 */
public class TrackingReporter {
    private static final String TAG = "TrackingReporter";

    public static void report(List<String> trackers, ReportType type, String reportInfo) {
        report(trackers, String.valueOf(type), reportInfo, null, null);
    }

    public static void report(List<String> trackers, int watched, String reportInfo) {
        report(trackers, "watched " + watched, reportInfo, null, null);
    }

    /** Fills the macro (e.g. "ERRORCODE") with value in each URL before it is sent. */
    public static void report(List<String> trackers, ReportType type, String reportInfo, String macro, String value) {
        report(trackers, String.valueOf(type), reportInfo, macro, value);
    }

    private static void report(final List<String> trackers, final String what, final String reportInfo,
                               final String macro, final String value) {
        // A null or empty list queues nothing; empty entries inside a list are skipped one by one.
        if (trackers == null || trackers.isEmpty()) {
            return;
        }
        // The list is read later on the worker and is not copied here, so changes the caller makes
        // to it after this call can change what is sent.
        ExecutorProvider.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (String url : trackers) {
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    int status = Tracker.ping(UrlMacros.replaceText(url, macro, value));
                    // The log shows the URL before macro replacement, not the one that was pinged.
                    Logger2.debug(TAG, what + " " + reportInfo + ": " + url + " -> " + status);
                }
            }
        });
    }
}
