/*
 * One callback per activity lifecycle step, plus back press, each given the activity concerned;
 * implementers must supply all seven.
 */
package com.tornerel.ads.core.api.ad.lifecycle;

import android.app.Activity;

/**
 * The activity lifecycle as the ads SDK hands it on (ActivityMonitor).
 */
public interface LifecycleListener {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onBackPressed(Activity activity);
}
