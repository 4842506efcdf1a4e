/*
 * Lifecycle events go to one static method, which only writes them to the debug log; the context
 * argument is not used.
 */
package com.prirato.strategy.base.bootstrap;

import android.content.Context;

import com.prirato.strategy.base.util2.Logger2;

/**
 * Where the SDK's lifecycle events are handed on (ad4.ActivityTracker triggers "EXIT" when the
 * app's last activity is gone). Nothing in the project listens to them: the event is logged.
 */
public class SdkBootstrap {
    private static final String TAG = "SdkBootstrap";

    public static void trigger(Context context, String event) {
        Logger2.debug(TAG, "#trigger: " + event);
    }
}
