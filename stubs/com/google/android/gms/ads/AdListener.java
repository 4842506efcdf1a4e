package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad listener (the ad SDK is an ad service, not rebuilt): the
 * callbacks an ad hands its events to; each does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
