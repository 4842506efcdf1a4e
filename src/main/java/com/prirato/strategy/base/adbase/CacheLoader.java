/*
 * Contract for a loader given a context, an AdConfig2 and a listener. loadBanner reports through
 * an AdListenerCallback and loadNative through a RewardCallback.
 */
package com.prirato.strategy.base.adbase;

import android.content.Context;

import com.prirato.strategy.base.fc.AdListenerCallback;
import com.prirato.strategy.base.fc.RewardCallback;
import com.prirato.strategy.base.gc.AdConfig2;

/**
 * An AdMob preloader: loads a placement's interstitial or rewarded ad ahead of its show.
 */
public interface CacheLoader {
    void loadBanner(Context context, AdConfig2 adConfig, AdListenerCallback listener);

    void loadNative(Context context, AdConfig2 adConfig, RewardCallback listener);
}
