/*
 * Adds no state to MixFullScreenAd2; show(activity) is a shortcut for showWithScene with both
 * trailing arguments null, so no scene is given.
 */
package com.tornerel.ads.core.api.ad.mixfull;

import android.app.Activity;
import android.content.Context;

import com.prirato.strategy.base.adapter.MixFullScreenAd2;

/**
 * The public mix full-screen ad (an interstitial, rewarded, splash, banner, native or feed ad shown
 * full screen): its loader (adapter.MixFullScreenAd2) under the API's name.
 */
public class MixFullScreenAd extends MixFullScreenAd2 {
    public MixFullScreenAd(Context context) {
        super(context);
    }

    public void show(Activity activity) {
        showWithScene(activity, null, null);
    }
}
