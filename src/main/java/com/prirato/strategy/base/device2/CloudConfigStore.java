/*
 * Wraps one SharedPreferences file so that every value is written as a string and read back by
 * parsing. The typed puts all go through putString, and the typed gets all go through getString.
 * getString reads the whole map, so an entry that another writer stored as an int or boolean still
 * reads back as its text. Writes use apply: they reach memory at once and disk later.
 */
package com.prirato.strategy.base.device2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * A named store of config values and counters (prefs file "cloud_config" unless named). Every value is
 * kept as text, so a value put in one form reads back in another (a "true" put as a string is true
 * for getBoolean); a missing or unreadable value gives the default.
 */
public class CloudConfigStore {
    final SharedPreferences prefs;

    public CloudConfigStore(Context context) {
        this(context, "cloud_config");
    }

    public CloudConfigStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // Uses getAll rather than prefs.getString, so an entry of another stored type gives its
        // text instead of a ClassCastException.
        Object value = prefs.getAll().get(key);
        return value == null ? null : String.valueOf(value);
    }

    public int getInt(String key, int defaultValue) {
        try {
            String value = getString(key);
            // E.g. a stored "12" gives 12, while "12.5" or "abc" gives the default.
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            String value = getString(key);
            return value == null ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        // parseBoolean gives false for anything but "true" in any case, so a stored "yes" reads as
        // false, not as the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    public void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    /**
     * The put overloads only pick the typed put by the argument's type.
     */
    public void put(String key, int value) {
        putInt(key, value);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
