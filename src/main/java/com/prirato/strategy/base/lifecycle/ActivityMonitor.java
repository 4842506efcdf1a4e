/*
 * Fans out activity lifecycle events to one shared set of listeners. Whoever receives the activity
 * callbacks calls the matching method here, and each registered LifecycleListener gets the same
 * call with the same activity. The single instance from getInstance() means registration and
 * dispatch always share one listener set.
 */
package com.prirato.strategy.base.lifecycle;

import android.app.Activity;

import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands the app's activity lifecycle (fed by SdkCore's callbacks and its onBackPressed) to the
 * registered listeners, such as the ad adapters.
 */
public class ActivityMonitor {
    private static final ActivityMonitor INSTANCE = new ActivityMonitor();

    /**
     * Each dispatch loop iterates a snapshot, so a listener may register or unregister, even
     * itself, during a callback without a ConcurrentModificationException; the change applies from
     * the next event. Adding the same listener twice keeps one entry, so it is called once per
     * event.
     */
    private final CopyOnWriteArraySet<LifecycleListener> listeners = new CopyOnWriteArraySet<>();

    public static ActivityMonitor getInstance() {
        return INSTANCE;
    }

    public void register(LifecycleListener listener) {
        // Null is dropped here, so the dispatch loops never meet a null listener.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void unregister(LifecycleListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void onCreate(Activity activity) {
        // Listeners are called one after another on the caller's thread, and nothing here catches
        // what they throw.
        for (LifecycleListener listener : listeners) {
            listener.onCreate(activity);
        }
    }

    public void onStart(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onStart(activity);
        }
    }

    public void onResume(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onDestroy(activity);
        }
    }

    public void onBackPressed(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onBackPressed(activity);
        }
    }
}
