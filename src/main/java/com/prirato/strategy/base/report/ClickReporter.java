/*
 * Stores each click's JSON as a string under its package name in app-private preferences. report
 * writes an entry and getClick reads it back. A later click for the same package overwrites the
 * earlier one.
 */
package com.prirato.strategy.base.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Keeps the last ad click that sent the user to the app market, per package (prefs
 * "ad_click_report"), so that a later install of that package can be told apart as the ad's.
 */
public class ClickReporter {
    public static final String PREFS = "ad_click_report";

    /**
     * A null context or null data, or data without a "pkg" value, is dropped silently.
     */
    public static void report(Context context, JSONObject clickData) {
        if (context == null || clickData == null) {
            return;
        }
        // optString gives "" when "pkg" is missing, which the empty check below rejects.
        String packageName = clickData.optString("pkg");
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        prefs(context).edit().putString(packageName, clickData.toString()).apply();
    }

    /** The click kept for packageName, or null. */
    public static JSONObject getClick(Context context, String packageName) {
        // A stored value that no longer parses yields null, the same as no click.
        String stored = prefs(context).getString(packageName, null);
        try {
            return stored == null ? null : new JSONObject(stored);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the application context, so every caller reaches the same preferences whatever context
     * it holds.
     */
    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
