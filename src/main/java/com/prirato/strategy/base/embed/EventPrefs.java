/*
 * Keeps the user-set event properties in their own preferences file. EventTracker reads them on
 * every send, so a change applies to the next event that goes out.
 */
package com.prirato.strategy.base.embed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import com.prirato.strategy.base.device2.AppGlobals;

/**
 * The event properties set through EmbedSDK.setEventProperty (prefs file "embed_event_props"):
 * EventTracker adds each to every event it sends.
 */
public class EventPrefs {
    static SharedPreferences prefs() {
        return AppGlobals.getContext().getSharedPreferences("embed_event_props", Context.MODE_PRIVATE);
    }

    public static void putEventValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void removeEvent(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * Builds a new map on every call, so callers may change it freely. Any non-String value that
     * was stored is turned into text with String.valueOf.
     */
    static Map<String, String> getEventValues() {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return values;
    }
}
