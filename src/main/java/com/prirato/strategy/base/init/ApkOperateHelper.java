/*
 * Static helpers: launchPackage starts an installed app from its launcher intent, and reportStart
 * sends the outcome as an App_Start stats event through StatsHelper.
 */
package com.prirato.strategy.base.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prirato.strategy.base.sanstats.StatsHelper;

import java.util.LinkedHashMap;

/**
 * Operations on the app packages the ads install. ad4.ActivityTracker calls
 * {@link #autoStartLaunch} each time an activity becomes active; no package is marked to start
 * on its own in this project, so it starts none.
 */
public class ApkOperateHelper {

    public static void autoStartLaunch(Activity activity) {
    }

    /** Starts the package's launch activity; false when it has none or it cannot be started. */
    public static boolean launchPackage(Context context, String packageName) {
        try {
            // Any exception from the package manager or from startActivity becomes false, so
            // callers never see a thrown error.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return false;
            }
            // NEW_TASK lets a context that is not an activity start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Reports the result of starting an installed package (the ad's name, the failure reason). */
    public static void reportStart(Context context, String packageName, String name, boolean success, String failReason) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        // LinkedHashMap keeps this key order in the event; the boolean result is sent as the text
        // true or false.
        data.put("pkg_name", packageName);
        data.put("name", name);
        data.put("result", String.valueOf(success));
        data.put("fail_reason", failReason);
        StatsHelper.onEvent(context, "App_Start", data);
    }
}
