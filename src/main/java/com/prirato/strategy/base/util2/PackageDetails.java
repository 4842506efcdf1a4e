/*
 * Reads this app's version name and label from PackageManager, and returns "" instead of null when
 * either is missing or the package lookup fails.
 */
package com.prirato.strategy.base.util2;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * This app's own name and version, as ad requests and event reports carry them.
 */
public final class PackageDetails {

    public static String getAppVersion(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Returns exactly getAppVersion's value.
     */
    public static String getVersion(Context context) {
        return getAppVersion(context);
    }

    public static String getAppName(Context context) {
        // loadLabel gives the package name when the app has no label.
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }
}
