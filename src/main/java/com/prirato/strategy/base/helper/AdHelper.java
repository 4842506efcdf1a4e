/*
 * Tries to start the promoted app directly and reports through its boolean whether that happened.
 */
package com.prirato.strategy.base.helper;

import android.content.Context;
import android.content.Intent;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.util2.Logger2;

/**
 * Opens the app an ad promotes when it is installed (its launch intent). False when the ad names
 * no package or the app is not there; the caller's other actions take the click then.
 */
public class AdHelper {
    public static boolean launch(Context context, AdData adData, boolean force, String source) {
        // A missing context, ad or product info all mean no launch.
        if (context == null || adData == null || adData.getProductInfo() == null) {
            return false;
        }
        String packageName = adData.getProductInfo().getPackageName();
        // No package name skips the lookup; a null intent also covers an installed app with no
        // launcher entry.
        Intent intent = packageName == null ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // NEW_TASK lets this start from an application context, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            Logger2.debug("Mads.Action", source + " launched " + packageName);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
