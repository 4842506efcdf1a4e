/*
 * Sends download-area error reports as the stats event "download_error", with whatever parameters
 * the caller gives.
 */
package com.prirato.strategy.base.stats3;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.sanstats.StatsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The download area's error reports (a part that does not match its whole, a watch folder that
 * could not be found), sent through the stats channel as event "download_error".
 */
public class ErrorReporter {
    public static final String EVENT = "download_error";

    public static void report() {
        report(new HashMap<String, String>());
    }

    /**
     * The map is copied before sending, so later changes by the caller do not reach the event; a
     * null map throws NullPointerException from the copy.
     */
    public static void report(Map<String, String> params) {
        StatsHelper.onEvent(AppGlobals.getContext(), EVENT, new HashMap<>(params));
    }
}
