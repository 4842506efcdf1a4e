/*
 * Static facade over the AdCacheManager singleton. Each method passes the context and ad unit id
 * to the matching create method and returns that result unchanged. This class keeps no state of
 * its own, so reuse across calls rests wholly on AdCacheManager.
 */
package com.tornerel.ads.core.api;

import android.content.Context;

import com.prirato.strategy.base.factory.AdCacheManager;
import com.tornerel.ads.core.api.ad.InterstitialAd;
import com.tornerel.ads.core.api.ad.MixViewAd;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.SplashAd;
import com.tornerel.ads.core.api.ad.mixfull.MixFullScreenAd;

/**
 * Gives the app one ad object per ad unit id (kept by AdCacheManager), so loading and showing a unit
 * from different places reach the same ad.
 */
public class TorneRelAdLoader {

    /**
     * Every call, even a repeated one, goes through createInterstitialAd; the same pattern holds
     * for the methods below.
     */
    public static InterstitialAd getInterstitial(Context context, String adUnitId) {
        return AdCacheManager.getInstance().createInterstitialAd(context, adUnitId);
    }

    public static RewardedVideoAd getRewardedVideo(Context context, String adUnitId) {
        return AdCacheManager.getInstance().createRewardedVideoAd(context, adUnitId);
    }

    public static SplashAd getSplashAd(Context context, String adUnitId) {
        return AdCacheManager.getInstance().createSplashAd(context, adUnitId);
    }

    public static MixViewAd getMixViewAd(Context context, String adUnitId) {
        return AdCacheManager.getInstance().createMixViewAd(context, adUnitId);
    }

    public static MixFullScreenAd getMixFullScreenAd(Context context, String adUnitId) {
        return AdCacheManager.getInstance().createMixFullScreenAd(context, adUnitId);
    }
}
