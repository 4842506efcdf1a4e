/*
 * Generic typed access to the embed SDK's own preferences file. Each call looks up the
 * SharedPreferences through the app's global context, so that context must be set before any use.
 */
package com.prirato.strategy.base.embed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import com.prirato.strategy.base.device2.AppGlobals;

/**
 * The embed SDK's stored values (prefs file "embed_sdk"):
 * booleans, numbers and strings, each read back as the type it was stored with.
 */
public class EmbedPrefs {
    static final String FILE = "embed_sdk";

    /**
     * Throws if the global context is still null.
     */
    static SharedPreferences prefs() {
        return AppGlobals.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean contains2(String key) {
        return prefs().contains(key);
    }

    public static Map<String, ?> getAll2() {
        return prefs().getAll();
    }

    /** The stored value, or defaultValue when the key is not stored. */
    public static Object getValue(String key, Object defaultValue) {
        // Reads through the whole map, so the stored type is returned as it is. A stored Long
        // comes back as a Long, never converted to the default's type.
        Object value = prefs().getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public static void putValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // The runtime type of value picks the typed writer, and Boolean, Long, Integer and Float
        // keep their types.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Everything else, such as a Double or a String, is stored as text. A Double 1.5 reads
            // back as the String "1.5", and a null value is stored as the text "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    public static void remove2(String key) {
        prefs().edit().remove(key).apply();
    }
}
