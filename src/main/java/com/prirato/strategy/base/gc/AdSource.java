/*
 * Two-step contract for an ad: load it and hear back through the callback, then show it in an
 * activity.
 */
package com.prirato.strategy.base.gc;

import android.app.Activity;

/**
 * An AdMob ad that loads and shows (jc.AdLoader and its kinds).
 */
public interface AdSource {
    void load(AdCallback callback);

    void show(Activity activity);
}
