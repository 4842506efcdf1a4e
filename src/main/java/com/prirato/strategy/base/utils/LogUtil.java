/*
 * A thin wrapper over android.util.Log. String.valueOf turns a null message into "null", so Log
 * never receives null.
 */
package com.prirato.strategy.base.utils;

import android.util.Log;

/** The strategy's debug log. */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
