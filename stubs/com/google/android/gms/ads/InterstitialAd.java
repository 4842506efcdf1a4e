package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' interstitial (the ad service is not rebuilt): it has no ads to
 * serve, so every load fails with no fill (code 3) through the listener, it is never loaded, and
 * show does nothing.
 */
public class InterstitialAd {
    public static final int ERROR_CODE_NO_FILL = 3;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            // Called inside loadAd before it returns, unlike Google Mobile Ads, which calls back
            // later.
            adListener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill for " + adUnitId));
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
