/*
 * Stores two debug flags as booleans in the "feature_switch" prefs file; both default to off.
 */
package com.prirato.strategy.base.device2;

import android.content.Context;

/**
 * The debug switches the debug receiver (san.r.WdrReceiver) sets by level: test mode and verbose mode,
 * kept in prefs file "feature_switch".
 */
public class FeatureSwitch {

    static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("feature_switch", Context.MODE_PRIVATE);
    }

    public static void setTestMode(Context context, boolean on) {
        // apply updates memory at once, so isTestMode sees the change immediately.
        prefs(context).edit().putBoolean("test_mode", on).apply();
    }

    public static boolean isTestMode(Context context) {
        return prefs(context).getBoolean("test_mode", false);
    }

    public static void setVerboseMode(Context context, boolean on) {
        prefs(context).edit().putBoolean("verbose_mode", on).apply();
    }
}
