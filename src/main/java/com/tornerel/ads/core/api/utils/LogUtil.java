/*
 * A thin wrapper over android.util.Log that adds the tag prefix.
 */
package com.tornerel.ads.core.api.utils;

import android.util.Log;

/**
 * The ads SDK's log, under the "TorneRel." tag prefix.
 */
public class LogUtil {
    private static final String PREFIX = "TorneRel.";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null"; a tag "Ads" logs as
        // "TorneRel.Ads".
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
