/*
 * Keeps process-wide string values in the "common_prefs" file of the context that AppGlobals
 * holds. Before AppGlobals has a context, writes are dropped and reads give "". It also passes on
 * the offline-ads setting from SettingsProxy and the WebView user agent, with "" for missing
 * values there too.
 */
package com.prirato.strategy.base.device2;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirato.strategy.base.util2.UserAgentProvider;

/**
 * Shared values the SDK keeps for the whole process.
 */
public class CommonPrefs {
    private static final String PREFS = "common_prefs";
    private static final String AD_ADVANCE_INFO = "ad_advance_info";

    private static SharedPreferences prefs() {
        Context context = AppGlobals.getContext();
        // Looked up on every call, so a context that AppGlobals receives later is picked up
        // without a restart.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps a value for the process and later runs (e.g. a split apk's path for its URL). */
    public static void put(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply makes the value readable at once and writes it to disk in the background.
            prefs.edit().putString(key, value).apply();
        }
    }

    /** The value put under key; "" when none. */
    public static String getStoredString(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString(key, "");
    }

    /** Notes that a promoted app was opened. */
    public static void markLaunched() {
        put("launched", "true");
    }

    /** The value put under key; "" when none (as getStoredString). */
    public static String getString(String key) {
        return getStoredString(key);
    }

    /** The portal a package's download came from, kept under the package name + "portal"; "" when none. */
    public static String getPortal(String packageName) {
        // The key has no separator, e.g. package "a.b" reads key "a.bportal".
        return getStoredString(packageName + "portal");
    }

    public static Boolean toBoolean(boolean value) {
        return Boolean.valueOf(value);
    }

    /** The "ad_advance_info" setting, whose "offline_ads" list MadsConfig reads. */
    public static String getOfflineAdsConfig() {
        // Read through SettingsProxy, which is a different store from common_prefs.
        return SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), AD_ADVANCE_INFO);
    }

    /**
     * The WebView user agent from UserAgentProvider; "" until AppGlobals holds a context.
     */
    public static String getUserAgent() {
        Context context = AppGlobals.getContext();
        if (context == null) {
            return "";
        }
        String ua = UserAgentProvider.getUserAgent(context);
        // A null from the provider also becomes "".
        return ua == null ? "" : ua;
    }
}
