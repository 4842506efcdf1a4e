/*
 * Reads package facts from an apk file on disk without installing it. Every failure, including a
 * null argument, gives null.
 */
package com.prirato.strategy.base.device2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads an apk file that is not installed: its package info and its label.
 */
public class PackageParser {

    /** Null when the file cannot be parsed as a package. */
    public static PackageInfo getPackageInfo(Context context, String apkPath) {
        if (context == null || apkPath == null) {
            return null;
        }
        try {
            // Flags 0 asks for the basic package info only; a file that is not a valid package
            // makes the call itself return null.
            return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The label the apk at apkPath declares; null when it cannot be loaded. */
    public static String getAppLabel(Context context, String apkPath, PackageInfo packageInfo) {
        if (context == null || packageInfo == null || packageInfo.applicationInfo == null) {
            return null;
        }
        try {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // An archive's resources are found through its source paths.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            PackageManager pm = context.getPackageManager();
            CharSequence label = appInfo.loadLabel(pm);
            return label == null ? null : label.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
