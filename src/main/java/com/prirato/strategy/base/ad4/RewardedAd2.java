/*
 * Rewarded ad that keeps BaseAd's behaviour and only reports the REWARDED_AD ad type.
 */
package com.prirato.strategy.base.ad4;

import android.content.Context;

public class RewardedAd2 extends BaseAd {
    public RewardedAd2(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    public AdType2 getAdType() {
        return AdType2.REWARDED_AD;
    }
}
