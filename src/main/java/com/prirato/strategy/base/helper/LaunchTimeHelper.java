/*
 * Reads the stored first-launch time through the application context; 0 doubles as not recorded,
 * which WRetentionHelper.today treats as day 0.
 */
package com.prirato.strategy.base.helper;

import android.content.Context;

/**
 * The app's first launch time (ms), recorded by FenviTro.init in prefs "fenviTro_pref"; 0 before.
 */
public class LaunchTimeHelper {

    public static long getFirstLaunchTime(Context context) {
        return context.getApplicationContext().getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE)
                .getLong("key_first_launch_time", 0);
    }
}
