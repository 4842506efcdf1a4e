package com.prirato.strategy.base.init;

import android.app.Activity;

/**
 * Operations on the app packages the ads install. ad4.ActivityTracker calls
 * {@link #autoStartLaunch} each time an activity becomes active; no package is marked to start
 * on its own in this project, so it starts none.
 */
public class ApkOperateHelper {

    public static void autoStartLaunch(Activity activity) {
    }
}
