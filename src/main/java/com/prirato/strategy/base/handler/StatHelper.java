/*
 * Logs app-side scene events as one info line each, for example "open activity_id=a
 * app_entrance_id=e".
 */
package com.prirato.strategy.base.handler;

import android.content.Context;
import android.util.Log;

/**
 * The scenes' app-side stats: each event with its activity id and entrance id goes to the log under the tag
 * "RoxStat" (the server-side stats go through IntStat).
 */
public class StatHelper {
    public static void report(Context context, String event, String activityId, String entranceId) {
        Log.i("RoxStat", event + " activity_id=" + activityId + " app_entrance_id=" + entranceId);
    }

    /**
     * Takes entranceId before activityId, the reverse of report, and swaps them back when
     * forwarding.
     */
    public static void logEvent(Context context, String event, String entranceId, String activityId) {
        report(context, event, activityId, entranceId);
    }
}
