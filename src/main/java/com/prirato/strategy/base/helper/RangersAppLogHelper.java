/*
 * Reports a fixed version string for RangersAppLog and provides a logger that passes each message
 * and throwable to logcat at debug level under the tag RangersAppLog.
 */
package com.prirato.strategy.base.helper;

import android.util.Log;

import com.bytedance.applog.ILogger;

/**
 * RangersAppLog's side of FenviTro: the SDK on the class path is the stand-in in stubs/; in debug
 * mode its messages go to logcat.
 */
public class RangersAppLogHelper {

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static class AppLogger implements ILogger {
        @Override
        public void log(String msg, Throwable th) {
            Log.d("RangersAppLog", msg, th);
        }
    }
}
