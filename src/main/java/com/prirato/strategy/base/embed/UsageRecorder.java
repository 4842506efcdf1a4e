/*
 * Lazily created single recorder that counts sessions in the embed preferences and forwards
 * measured foreground seconds as engagement reports.
 */
package com.prirato.strategy.base.embed;

import android.content.Context;

/**
 * The app's time in the foreground, as ForegroundMonitor measures it: each session start is counted
 * (EmbedPrefs "session_count") and each measured stretch is reported as an engagement (w_engagement,
 * its seconds).
 */
public class UsageRecorder {
    static UsageRecorder instance;
    final Context context;

    UsageRecorder(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized, so two first calls cannot create two instances. Any context passed after the
     * first call is ignored.
     */
    public static synchronized UsageRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new UsageRecorder(context);
        }
        return instance;
    }

    public void startSession() {
        // Starts from 0L when the count is missing. Reading it as a Number accepts a Long or an
        // Integer, so a stored 4 becomes 5, written back as a Long.
        Object count = EmbedPrefs.getValue("session_count", 0L);
        EmbedPrefs.putValue("session_count", ((Number) count).longValue() + 1);
    }

    public void recordDuration(long seconds) {
        // Durations of zero or less are not reported.
        if (seconds > 0) {
            EmbedImpl.getInstance().reportEngagement(context, String.valueOf(seconds));
        }
    }
}
