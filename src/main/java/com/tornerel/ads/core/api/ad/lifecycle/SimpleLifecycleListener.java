/*
 * Gives all seven LifecycleListener callbacks empty bodies and holds no state, so a subclass
 * overrides only the steps it needs and inherits no-ops for the rest.
 */
package com.tornerel.ads.core.api.ad.lifecycle;

import android.app.Activity;

/**
 * A LifecycleListener that ignores every call; subclasses override what they need.
 */
public class SimpleLifecycleListener implements LifecycleListener {
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }
}
