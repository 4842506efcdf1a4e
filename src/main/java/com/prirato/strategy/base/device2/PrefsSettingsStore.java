/*
 * Backs SettingsProxy with the "prirato_settings" prefs file of the application context. Values
 * are only ever written as strings, so each typed read parses the stored text.
 */
package com.prirato.strategy.base.device2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SettingsProxy store: the settings live in one SharedPreferences file of the app.
 */
public class PrefsSettingsStore implements SettingsProxy.SettingsStore {

    public static final String PREFS_NAME = "prirato_settings";

    public SharedPreferences prefs(Context context) {
        // Goes through the application context, so any context passed in reaches the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void putString(Context context, String key, String value) {
        // apply makes the value readable at once and writes it to disk later.
        prefs(context).edit().putString(key, value).apply();
    }

    @Override
    public String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * Values arrive as strings (putString is the only write), so the typed reads parse them; a
     * missing or unparsable value gives the default.
     */
    @Override
    public boolean getBoolean(Context context, String key, boolean defValue) {
        String value = getString(context, key, null);
        // Case is ignored, so "TRUE" is true. Any other text, such as "1", gives the default.
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defValue;
    }

    @Override
    public long getLong(Context context, String key, long defValue) {
        try {
            // The default is passed as text, so a missing key parses back to it. trim lets " 42 "
            // read as 42.
            return Long.parseLong(getString(context, key, String.valueOf(defValue)).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    @Override
    public int getInt(Context context, String key, int defValue) {
        try {
            return Integer.parseInt(getString(context, key, String.valueOf(defValue)).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    @Override
    public boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }
}
