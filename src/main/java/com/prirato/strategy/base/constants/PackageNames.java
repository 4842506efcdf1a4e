/*
 * Holds the meta-data key and the target package read from it. The read happens once, when the
 * class is first used.
 */
package com.prirato.strategy.base.constants;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.prirato.strategy.base.device2.AppGlobals;

/**
 * Package names the SDK asks about. The code holds no value for the target package whose version
 * AppVersionCheck checks: it is read, once, from the manifest's meta-data TARGET_PACKAGE_NAME
 * (null when the app does not set it).
 */
public final class PackageNames {
    public static final String TARGET_PACKAGE_NAME = "com.prirato.strategy.TARGET_PACKAGE";

    /**
     * Set in the static initializer, so if AppGlobals has no context at that moment, the value
     * stays null for the rest of the process.
     */
    public static final String TARGET_PACKAGE = readMetaData(TARGET_PACKAGE_NAME);

    private PackageNames() {
    }

    private static String readMetaData(String name) {
        Context context = AppGlobals.getContext();
        if (context == null) {
            return null;
        }
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Bundle.getString gives null for a missing key or a non-string value, and an app with
            // no meta-data gives null as well.
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
