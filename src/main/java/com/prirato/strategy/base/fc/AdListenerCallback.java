/*
 * Four callbacks for an interstitial's lifecycle events.
 */
package com.prirato.strategy.base.fc;

/**
 * The app's listener for an AdMob interstitial's events.
 */
public interface AdListenerCallback {
    void onAdClicked();

    void onAdClosed();

    void onAdLoaded();

    void onAdOpened();
}
