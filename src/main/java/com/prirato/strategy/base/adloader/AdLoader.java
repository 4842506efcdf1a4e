/*
 * Adds a shown flag to the loaded ad, so each load can be shown at most once: load clears it, show
 * sets it, and isReady needs both data and a cleared flag. Outcomes reach the listener only if one
 * is set when they arrive.
 */
package com.prirato.strategy.base.adloader;

import android.content.Context;

import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.ad4.AdItem;
import com.prirato.strategy.base.fullscreen.AdEventListener;

/**
 * The Mads full-screen (rewarded) ad of one item: loads it (AdHandleLoader) and tells its
 * AdEventListener; show() hands a loaded ad to the listener as shown, once.
 */
public class AdLoader extends AdHandleLoader {
    public AdEventListener eventListener;
    public boolean shown;

    public AdLoader(Context context, AdItem adItem) {
        super(context, adItem);
    }

    public void setAdEventListener(AdEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void load() {
        // Cleared before loading so that a newly loaded ad can be shown again.
        shown = false;
        super.load();
    }

    @Override
    public void onLoadSuccess() {
        if (eventListener != null) {
            eventListener.onRewardedVideoAdLoaded();
        }
    }

    @Override
    public void onLoadFailed(AdError2 error) {
        if (eventListener != null) {
            eventListener.onRewardedVideoAdFailed(error);
        }
    }

    @Override
    public boolean isNativeAd() {
        return false;
    }

    public boolean isReady() {
        return adData != null && !shown;
    }

    public void show() {
        // Covers both a load that never succeeded and a repeat show. Example: load, success, show,
        // show gives onRewardedVideoAdShown, then AD_EXPIRED.
        if (!isReady()) {
            if (eventListener != null) {
                eventListener.onRewardedVideoAdShowError(AdError2.AD_EXPIRED);
            }
            return;
        }
        // Set before the listener runs, so a show call made from onRewardedVideoAdShown reports
        // AD_EXPIRED.
        shown = true;
        if (eventListener != null) {
            eventListener.onRewardedVideoAdShown();
        }
    }
}
