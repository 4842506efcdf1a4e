// Stand-in for SafeDK's injected logger: writes the message to logcat.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static int d(String msg) {
        return Log.d("SafeDK", msg);
    }
}
