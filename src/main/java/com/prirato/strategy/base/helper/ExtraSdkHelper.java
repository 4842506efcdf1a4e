/*
 * Records the extra SDK's key and AppLog id in static fields and marks it started.
 */
package com.prirato.strategy.base.helper;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.strategy.base.util2.Logger2;

/**
 * The extra SDK FenviTro starts with the app's extra key and the AppLog id; with no key it is not
 * started.
 */
public class ExtraSdkHelper {
    public static String appLogId;
    public static String extraSdkKey;
    public static boolean started;

    public static void init(Context context, String appLogId, String extraSdkKey, boolean debugMode) {
        // A null or empty key logs an error and returns early, leaving earlier values and started
        // untouched.
        if (TextUtils.isEmpty(extraSdkKey)) {
            Logger2.error("ExtraSdkHelper", "extraSdkKey is empty");
            return;
        }
        // A later call with a key overwrites both fields.
        ExtraSdkHelper.appLogId = appLogId;
        ExtraSdkHelper.extraSdkKey = extraSdkKey;
        started = true;
        Logger2.debug("ExtraSdkHelper", "init, appLogId: " + appLogId + ", debug: " + debugMode);
    }
}
