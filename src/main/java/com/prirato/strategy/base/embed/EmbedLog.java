/*
 * Writes messages to the Android log under the Embed tag at verbose, info, debug, warn or error
 * level. Each message is written when debugEnabled is set or when Log.isLoggable reports the tag
 * enabled at that level.
 */
package com.prirato.strategy.base.embed;

import android.util.Log;

public class EmbedLog {

    public static final String TAG = "Embed";

    /**
     * When true, turns every level on whatever the tag's system log level is; defaults to false.
     */
    public static boolean debugEnabled;

    public static void logVerbose(String message) {
        if (debugEnabled || Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, message);
        }
    }

    public static void logInfo(String message) {
        if (debugEnabled || Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, message);
        }
    }

    public static void logDebug(String message) {
        if (debugEnabled || Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, message);
        }
    }

    public static void logWarn(String message) {
        if (debugEnabled || Log.isLoggable(TAG, Log.WARN)) {
            Log.w(TAG, message);
        }
    }

    public static void logError(String message) {
        if (debugEnabled || Log.isLoggable(TAG, Log.ERROR)) {
            Log.e(TAG, message);
        }
    }

    /**
     * Same gate as logError, but passes the throwable so its stack trace is logged as well.
     */
    public static void logErrorWithThrowable(String message, Throwable tr) {
        if (debugEnabled || Log.isLoggable(TAG, Log.ERROR)) {
            Log.e(TAG, message, tr);
        }
    }
}
