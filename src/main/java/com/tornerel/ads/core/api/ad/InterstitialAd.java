/*
 * Adds show(Activity), which calls the inherited two-argument show with null as the second
 * argument. The constructor passes the context through.
 */
package com.tornerel.ads.core.api.ad;

import android.app.Activity;
import android.content.Context;

import com.prirato.strategy.base.adapter.InterstitialAdapter;

/**
 * The public interstitial: its loader (adapter.InterstitialAdapter) under the API's name.
 */
public class InterstitialAd extends InterstitialAdapter {
    public InterstitialAd(Context context) {
        super(context);
    }

    public void show(Activity activity) {
        show(activity, null);
    }
}
