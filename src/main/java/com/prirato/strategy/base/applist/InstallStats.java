/*
 * Takes the app context from AppGlobals and queries PackageManager. getInstallTime returns this
 * package's first install time in epoch milliseconds. Both counters share count, which walks every
 * installed package once and sorts non-system apps by installer.
 */
package com.prirato.strategy.base.applist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.prirato.strategy.base.device2.AppGlobals;

import java.util.List;

/**
 * This app's install time, and how many user apps on the device came from Google Play and how many from
 * elsewhere (by each app's installer). Without a context every answer is 0.
 */
public class InstallStats {
    static final String GOOGLE_PLAY = "com.android.vending";

    public static long getInstallTime() {
        Context context = AppGlobals.getContext();
        if (context == null) {
            return 0L;
        }
        try {
            // Any failure of the lookup returns 0, the same as having no context.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0L;
        }
    }

    public static int getGpInstallCount() {
        return count(true);
    }

    public static int getOtherInstallCount() {
        return count(false);
    }

    static int count(boolean fromGooglePlay) {
        Context context = AppGlobals.getContext();
        if (context == null) {
            return 0;
        }
        PackageManager pm = context.getPackageManager();
        int count = 0;
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo info : packages) {
            // Skips packages without application info and any flagged FLAG_SYSTEM, which also
            // leaves out updated system apps.
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            String installer;
            try {
                // A failed installer lookup counts like an unknown installer, so that app lands
                // among the others.
                installer = pm.getInstallerPackageName(info.packageName);
            } catch (Exception e) {
                installer = null;
            }
            // Comparing the match to the flag lets one loop serve both counts. Example: installer
            // "com.android.vending" counts when fromGooglePlay is true; a null installer counts
            // when it is false.
            if (GOOGLE_PLAY.equals(installer) == fromGooglePlay) {
                count++;
            }
        }
        return count;
    }
}
