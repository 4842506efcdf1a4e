/*
 * Interstitial ad that keeps BaseAd's behaviour and only reports the INTERSTITIAL ad type.
 */
package com.prirato.strategy.base.ad4;

import android.content.Context;

public class InterstitialAd2 extends BaseAd {
    public InterstitialAd2(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    public AdType2 getAdType() {
        return AdType2.INTERSTITIAL;
    }
}
