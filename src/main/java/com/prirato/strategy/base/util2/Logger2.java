/*
 * Wraps android.util.Log behind one gate and a common tag prefix. Every method checks isLoggable
 * for its priority and, if the check passes, writes under "[AdSdk] : " followed by the caller's
 * tag. The static fields enabled and level hold the gate's state for the whole process.
 */
package com.prirato.strategy.base.util2;

import android.util.Log;

public final class Logger2
{
    /**
     * When true, every priority passes the gate regardless of level.
     */
    public static boolean enabled = false;
    // Lowest priority that goes out regardless of the tag check; setLevel lowers or raises it.
    public static int level = Integer.MAX_VALUE;

    public static void setLevel(int l) {
        level = l;
    }

    /**
     * A line goes out if enabled is set, if priority is at least level, or if the system log
     * property for the fixed tag allows it. For example, with level set to Log.WARN (5), warn and
     * error always pass. Debug (3) passes only through enabled or the system property.
     */
    public static boolean isLoggable(int priority) {
        return enabled || priority >= level || Log.isLoggable("TorneRelAdsExchange", priority);
    }

    public static boolean isDebugEnabled() {
        return isLoggable(Log.DEBUG);
    }

    public static void debug(String tag, String msg) {
        // The literal 3 equals Log.DEBUG, just as 5 and 6 below equal Log.WARN and Log.ERROR.
        if (isLoggable(3)) {
            Log.d("[AdSdk] : " + tag, msg, null);
        }
    }

    public static void warn(String tag, String msg) {
        if (isLoggable(5)) {
            Log.w("[AdSdk] : " + tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (isLoggable(6)) {
            Log.e("[AdSdk] : " + tag, msg);
        }
    }

    public static void error(String msg) {
        // An empty tag leaves the prefix alone as the full log tag.
        error("", msg);
    }

    public static void errorWithTag(String tag, String msg) {
        error(tag, msg);
    }

    public static void errorTrace(String tag, Throwable t) {
        if (isLoggable(Log.ERROR)) {
            Log.e("[AdSdk] : " + tag, "", t);
        }
    }

    public static void errorWithMessageTrace(String tag, String msg, Throwable t) {
        if (isLoggable(Log.ERROR)) {
            Log.e("[AdSdk] : " + tag, msg, t);
        }
    }

    public static void warnTrace(String tag, Throwable t) {
        if (isLoggable(Log.WARN)) {
            Log.w("[AdSdk] : " + tag, t);
        }
    }

    public static void warnWithMessageTrace(String tag, String msg, Throwable t) {
        if (isLoggable(Log.WARN)) {
            Log.w("[AdSdk] : " + tag, msg, t);
        }
    }

    public static void info(String msg) {
        infoWithTag("", msg);
    }

    public static void infoWithTag(String tag, String msg) {
        if (isLoggable(Log.INFO)) {
            Log.i("[AdSdk] : " + tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v("[AdSdk] : " + tag, msg);
        }
    }

    public static void debugWithTrace(String tag, String msg, Throwable t) {
        if (isLoggable(Log.DEBUG)) {
            Log.d("[AdSdk] : " + tag, msg, t);
        }
    }

    public static void wtfWithTrace(String tag, String msg, Throwable t) {
        // ASSERT (7) is the highest priority, so this passes the level check for any level up to
        // 7.
        if (isLoggable(Log.ASSERT)) {
            Log.wtf("[AdSdk] : " + tag, msg, t);
        }
    }

    /** A debug-level line; the chat and toolbox api classes log through this. */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }
}
