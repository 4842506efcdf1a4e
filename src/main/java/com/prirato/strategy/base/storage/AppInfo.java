/*
 * Thin wrappers over PackageManager that answer questions about this app or another package,
 * turning lookup failures into 0, null or false instead of exceptions.
 */
package com.prirato.strategy.base.storage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;

public class AppInfo {
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // Returns 0 when the package info cannot be read; versionCode is the legacy int field.
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo != null ? packageInfo.versionName : null;
    }

    @Nullable
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True only when the package resolves to a launch intent; any exception or error during the
     * lookup leaves intent null and yields false.
     */
    public static boolean hasLaunchIntent(Context context, String pkg) {
        Intent intent = null;
        try {
            intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return intent != null;
    }

    /**
     * Any exception, including NameNotFoundException, is read as not installed.
     */
    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
