/*
 * Each method turns its arguments into a string map and hands it to StatsHelper.onEvent under a
 * fixed event name.
 */
package com.prirato.strategy.base.stats;

import android.content.Context;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.sanstats.StatsHelper;

import java.util.HashMap;

/**
 * The advance (preload) stats: each preload decision, each request's result and each cleanup,
 * sent as stats events through StatsHelper.
 */
public final class AdStats {

    /**
     * The activity argument is sent under the key "action".
     */
    public static void reportAdvanceEvent(Context context, String reason, String posType, int type, String activity) {
        HashMap<String, String> info = new HashMap<>();
        info.put("reason", reason);
        info.put("pos_type", posType);
        // Numbers are sent as their decimal strings.
        info.put("type", String.valueOf(type));
        info.put("action", activity);
        StatsHelper.onEvent(context, "AD_AdvanceEvent", info);
    }

    /**
     * Unlike the other two methods, takes no context and uses the app-wide one.
     */
    public static void reportAdvanceLoad(String requestId, String result, String error, String adIds, String posIds,
                                         String posIdKey, int code, String message, long duration, String source) {
        HashMap<String, String> info = new HashMap<>();
        info.put("request_id", requestId);
        info.put("result", result);
        info.put("error", error);
        info.put("ad_ids", adIds);
        info.put("pos_ids", posIds);
        info.put("pos_key", posIdKey);
        info.put("code", String.valueOf(code));
        info.put("message", message);
        info.put("duration", String.valueOf(duration));
        info.put("source", source);
        // Null arguments stay as null values in the map.
        StatsHelper.onEvent(AppGlobals.getContext(), "AD_AdvanceLoad", info);
    }

    public static void reportAdvanceStatus(Context context, String status, String detail) {
        HashMap<String, String> info = new HashMap<>();
        info.put("status", status);
        info.put("detail", detail);
        StatsHelper.onEvent(context, "AD_AdvanceStatus", info);
    }
}
