/*
 * Adapts an outer callback to the Mobile Ads AdListener. Every click, close, load and open event
 * is forwarded to the outer listener. A load is also reported to an optional per-load AdCallback
 * that can be swapped through setCallback.
 */
package com.prirato.strategy.base.jc;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.prirato.strategy.base.fc.AdListenerCallback;
import com.prirato.strategy.base.gc.AdCallback;

public class AdListenerProxy {
    public AdListenerCallback outerListener;
    public AdCallback callback;

    /**
     * The outer listener is called with no null check, so it must be non-null. onAdLoaded also
     * notifies the current load callback when one is set.
     */
    public AdListener adListener = new AdListener() {
        @Override
        public void onAdClicked() {
            outerListener.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            outerListener.onAdClosed();
        }

        @Override
        public void onAdLoaded() {
            outerListener.onAdLoaded();
            if (callback != null) {
                callback.onAdLoaded();
            }
        }

        @Override
        public void onAdOpened() {
            outerListener.onAdOpened();
        }
    };


    public AdListenerProxy(InterstitialAd interstitialAd, AdListenerCallback adListenerCallback) {
        this.outerListener = adListenerCallback;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /**
     * Replaces the callback that receives the next onAdLoaded. Null stops that extra notification.
     */
    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }
}
