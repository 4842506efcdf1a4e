/*
 * Wraps the default SharedPreferences behind one process-wide instance with typed getters and
 * setters. init stores the preferences once. Every other method first copies the volatile field
 * into a local, so its null check and its use see the same object even if init runs on another
 * thread meanwhile.
 */
package com.tornerel.ads.core.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * The ads core's one preferences store (the app's default shared preferences), set up once with
 * {@link #init}. Before that, reads give their default and writes are dropped.
 */
public class SpUtil {

    private static final SpUtil DEFAULT = new SpUtil();

    private volatile SharedPreferences prefs;

    public static SpUtil getDefault() {
        return DEFAULT;
    }

    public void init(Context context) {
        // Later calls, and calls with a null context, change nothing; the application context is
        // used so the store keeps no activity alive.
        if (prefs == null && context != null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        SharedPreferences p = prefs;
        return p == null ? defaultValue : p.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        SharedPreferences p = prefs;
        if (p != null) {
            // apply updates memory at once and writes to disk in the background, so the setter
            // returns without waiting for the file.
            p.edit().putString(key, value).apply();
        }
    }

    public long getLong(String key) {
        SharedPreferences p = prefs;
        // A missing key and an uninitialised store both read 0 here; getStringSet likewise gives
        // null in both cases.
        return p == null ? 0L : p.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        SharedPreferences p = prefs;
        if (p != null) {
            p.edit().putLong(key, value).apply();
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences p = prefs;
        return p == null ? defaultValue : p.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences p = prefs;
        if (p != null) {
            p.edit().putBoolean(key, value).apply();
        }
    }

    public Set<String> getStringSet(String key) {
        SharedPreferences p = prefs;
        return p == null ? null : p.getStringSet(key, null);
    }

    public void putStringSet(String key, Set<String> value) {
        SharedPreferences p = prefs;
        if (p != null) {
            p.edit().putStringSet(key, value).apply();
        }
    }
}
