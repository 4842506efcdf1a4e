package com.prirato.strategy.base.util2;

import android.util.Log;

/**
 * Logs go out when the enabled flag is set or the shared tag is loggable at the given level.
 */
public final class Logger2
{
    public static boolean enabled = false;
    public static void debug(String tag, String msg) {
        // Level 3 is Log.DEBUG; the check uses a fixed tag, independent of the tag argument.
        if (enabled || Log.isLoggable("TorneRelAdsExchange", 3)) {
            Log.d("[AdSdk] : " + tag, msg, null);
        }
    }

    public static void warn(String tag, String msg) {
        // Level 5 is Log.WARN.
        if (Logger2.enabled || Log.isLoggable("TorneRelAdsExchange", 5)) {
            Log.w("[AdSdk] : " + tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        // Level 6 is Log.ERROR.
        if (Logger2.enabled || Log.isLoggable("TorneRelAdsExchange", 6)) {
            Log.e("[AdSdk] : " + tag, msg);
        }
    }

    /** A debug-level line; the chat and toolbox api classes log through this. */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }
}
