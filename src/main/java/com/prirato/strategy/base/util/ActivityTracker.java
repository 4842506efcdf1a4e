/*
 * Records the most recently created or resumed activity in a static volatile field, and clears it
 * when that same activity is destroyed. Other lifecycle steps are ignored, so a paused or stopped
 * activity stays current until another one is created or resumed.
 */
package com.prirato.strategy.base.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the activity last resumed in {@link #currentActivity}, until it is destroyed.
 * Registered once, where the program starts (AppActivity.onCreate).
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Typed as Object, so readers must cast it. It is null before any activity appears and after
     * the current one is destroyed.
     */
    public static volatile Object currentActivity;

    private static Application registeredWith;

    /** Once per Application; a second call with the same one does nothing. */
    public static synchronized void register(Application application) {
        // Compared by identity. Registering a different Application replaces the remembered one
        // and adds another listener to it.
        if (registeredWith == application) {
            return;
        }
        registeredWith = application;
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
