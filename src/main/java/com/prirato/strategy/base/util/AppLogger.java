/*
 * Sends messages to the logger stored by init; without one, they reach logcat only if the app is
 * debuggable and logging was enabled, so calls made before init are dropped.
 */
package com.prirato.strategy.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bytedance.applog.ILogger;

public class AppLogger {

    /**
     * The first digit of 6040190 is '6', which is at least '4', so this evaluates to 16039789.
     */
    public static final int defaultId = String.valueOf(6040190).charAt(0) >= '4' ? 16039789 : 6040190;
    public static ILogger logger;
    public static boolean debugEnabled;
    public static boolean debuggable;

    public static void init(Context context, @NonNull ILogger iLogger, boolean logEnabled) {
        try {
            debuggable = (context.getApplicationInfo().flags &
                    ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Throwable e) {
            debuggable = true;
        }
        logger = iLogger;
        debugEnabled = logEnabled;
    }

    public static void log(String msg, Throwable th) {
        // One read keeps the null check and the call on the same instance.
        ILogger current = logger;
        if (current != null) {
            current.log(msg, th);
        } else if (debuggable && debugEnabled) {
            Log.d("AppLog", msg, th);
        }
    }
}
