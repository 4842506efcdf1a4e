/*
 * Answers installed-package questions through one lookup, getPackageInfo, which the other methods
 * build on. A null context, a null or empty name, and a package that is not installed give null,
 * false or 0.
 */
package com.prirato.strategy.base.device2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Questions about installed packages; a missing package or name gives null, false or 0.
 */
public class PackageUtils {

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return null;
        }
        try {
            // Flags 0 fetches only the basic fields, which is enough for firstInstallTime and
            // versionName.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * isInstalled and isPackageInstalled give the same answer as isAppInstalled.
     */
    public static boolean isInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    /** The first install's time in milliseconds, 0 when not installed. */
    public static long getInstallTime(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        // firstInstallTime is in milliseconds since the epoch and keeps its value across updates.
        return info == null ? 0L : info.firstInstallTime;
    }

    /** The installed Google Play Store's version name, "" without it. */
    public static String getGpVersion(Context context) {
        // The same store package that LaunchUtils targets for market pages.
        PackageInfo info = getPackageInfo(context, "com.android.vending");
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
