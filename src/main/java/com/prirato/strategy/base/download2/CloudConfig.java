/*
 * Reads install-promotion show counts from a private preferences file; nothing in this class
 * writes them.
 */
package com.prirato.strategy.base.download2;

import android.content.SharedPreferences;

import com.prirato.strategy.base.device2.AppGlobals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * How often the install promotion was shown, kept in the preferences "promotion_show": per package
 * ("pkg_" + name) and per day ("day_" + yyyyMMdd).
 */
public class CloudConfig {
    public static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return AppGlobals.getContext().getSharedPreferences("promotion_show", 0);
    }

    public static int getShowCount(String packageName) {
        return prefs().getInt("pkg_" + packageName, 0);
    }

    public static int getTodayShowCount() {
        // The key is "day_" plus the local date as eight digits in the default time zone;
        // Locale.US keeps the digits ASCII, and each new day starts at 0.
        return prefs().getInt("day_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()), 0);
    }

    /** Today's count, which the landing page's auto-download dialog adds its sessions to. */
    public static int getNetState() {
        return getTodayShowCount();
    }
}
