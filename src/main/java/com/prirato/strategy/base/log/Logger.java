/*
 * Thin static wrappers over android.util.Log.
 */
package com.prirato.strategy.base.log;

import android.util.Log;

/** Tagged logging for the ad and download code: each call goes to android.util.Log at its level. */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        // log() goes out at info level, while d and debug are the same debug-level call.
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
