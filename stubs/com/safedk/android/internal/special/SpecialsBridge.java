package com.safedk.android.internal.special;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Stand-in for SafeDK's build-time hook around an interstitial's show: the plain call it wraps.
 */
public class SpecialsBridge {
    public static void interstitialAdShow(InterstitialAd interstitialAd) {
        interstitialAd.show();
    }
}
