/*
 * Static log front for the SDK: every line goes to logcat with "rox-" before the caller's tag, and
 * d and debug are plain aliases of log.
 */
package com.prirato.strategy.base.handler;

import android.util.Log;

/** The H5 SDK's log: debug lines under the tag "rox-" plus the caller's tag; detail lines only when enabled. */
public class Logger2 {
    /**
     * Public and mutable, so any caller can switch logDetail on or off at run time.
     */
    public static boolean detailEnabled = false;

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into "null" instead of passing null to Log.
        Log.d("rox-" + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e("rox-" + tag, String.valueOf(msg));
    }

    public static void logDetail(String tag, String msg) {
        if (detailEnabled) {
            log(tag, msg);
        }
    }
}
