/*
 * Counts the runs of each scheduled job, per scheduler and caller, in private prefs, along with
 * the time of the last run.
 */
package com.prirato.strategy.base.track;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How often each scheduled job ran and when it last did, per scheduler and caller (prefs file
 * "schedule_tracker": "<scheduler>_<from>" counts, "<scheduler>_<from>_last" times).
 */
public class ScheduleTracker {

    public static void record(Context context, String scheduler, String from) {
        SharedPreferences prefs = context.getSharedPreferences("schedule_tracker", Context.MODE_PRIVATE);
        String key = scheduler + "_" + from;
        // For scheduler "sync" and from "boot" the key is "sync_boot": a stored 3 becomes 4, and
        // "sync_boot_last" gets the current time.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1)
                .putLong(key + "_last", System.currentTimeMillis()).apply();
    }
}
