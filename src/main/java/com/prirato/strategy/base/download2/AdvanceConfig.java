/*
 * Reads preload settings from one JSON string in the settings store and parses it again on every
 * getter call, so a change takes effect on the next read. A missing context, empty text or
 * malformed JSON all give an empty object, so each getter falls back to its default. The interval
 * getters wrap their value in a RetryGate under a name built for that purpose.
 */
package com.prirato.strategy.base.download2;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.strategy.base.applist.RetryGate;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.SettingsProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The advance (preload) settings, from the settings store's "advance_config" JSON: how many
 * placements one request carries, how often preload, resource download and the offline and cache
 * requests may run (ms), and what the cleanup purges (stale placements, cache placements, ad ids,
 * everything offline, or offline ads past a deadline).
 */
public final class AdvanceConfig {
    private static final long HOUR = 3600000L;

    private static JSONObject config() {
        // Without a context the text is empty, which the next step turns into an empty object.
        String text = AppGlobals.getContext() == null ? "" : SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "advance_config");
        try {
            return TextUtils.isEmpty(text) ? new JSONObject() : new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static List<String> list(String key) {
        List<String> ids = new ArrayList<>();
        JSONArray array = config().optJSONArray(key);
        // A missing or non-array key gives an empty list; entries are read with optString, so a
        // number comes back as its text.
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optString(i));
        }
        return ids;
    }

    /** Placements a request: "request_size_<type>", else "request_size", else 10. */
    public static int getRequestSize(int type) {
        JSONObject config = config();
        // Example: with {"request_size":5,"request_size_7":8}, type 7 gives 8, type 3 gives 5, and
        // an empty config gives 10.
        return config.optInt("request_size_" + type, config.optInt("request_size", 10));
    }

    public static long getPreloadInterval() {
        // Defaults to one minute.
        return config().optLong("preload_interval", 60000L);
    }

    public static RetryGate getDownloadGate(Context context) {
        return new RetryGate(context, "advance_download", config().optLong("download_interval", HOUR));
    }

    public static RetryGate getCacheGate(Context context, String activity) {
        // The activity is part of the gate's name, so each activity gets its own gate.
        return new RetryGate(context, "advance_cache_" + activity, config().optLong("cache_interval", HOUR));
    }

    public static RetryGate getOfflineGate(Context context, String activity) {
        return new RetryGate(context, "advance_offline_" + activity, config().optLong("offline_interval", HOUR));
    }

    public static List<String> getStalePosIds() {
        return list("stale_pos_ids");
    }

    public static List<String> getCachePosIdsToPurge() {
        return list("purge_cache_pos_ids");
    }

    public static List<String> getAdIdsToPurge() {
        return list("purge_ad_ids");
    }

    public static boolean isCleanupForced() {
        return config().optBoolean("force_cleanup", false);
    }

    /** Offline ads whose deadline is later than this (ms) are purged; 0: no deadline cleanup. */
    public static long getCleanupDeadline() {
        return config().optLong("cleanup_deadline", 0L);
    }
}
