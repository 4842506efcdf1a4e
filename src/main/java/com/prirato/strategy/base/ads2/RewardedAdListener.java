/*
 * Adapts rewarded video SDK events to the caller along two routes. Close, reward, reward failure
 * and video start and completion go straight through AdsCallback. Load, click, shown (as an
 * impression) and load failure (as its message only) go through the JsAdsListener side.
 */
package com.prirato.strategy.base.ads2;

import com.prirato.strategy.base.scene.JsAdsListener;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;

public class RewardedAdListener implements RewardedVideoAdListener {
    /**
     * Must also be a JsAdsListener for the load, shown, failure and click events; the other five
     * need only AdsCallback.
     */
    public final AdsCallback callback;

    public RewardedAdListener(AdsManager ads, AdsCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onAdLoaded() {
        ((JsAdsListener) callback).onAdLoaded();
    }

    @Override
    public void onAdShown() {
        ((JsAdsListener) callback).onAdImpression();
    }

    @Override
    public void onAdClosed() {
        callback.onClosed();
    }

    @Override
    public void onRewarded(RewardedVideoAd.RewardItem rewardItem) {
        // The SDK's reward item is passed on unchanged.
        callback.onRewarded(rewardItem);
    }

    @Override
    public void onVideoCompleted() {
        callback.onVideoCompleted();
    }

    @Override
    public void onVideoStarted() {
        callback.onVideoStarted();
    }

    @Override
    public void onRewardFailed() {
        callback.onRewardFailed();
    }

    @Override
    public void onAdFailedToLoad(AdError adError) {
        ((JsAdsListener) callback).onLoadFailed(adError.getMessage());
    }

    @Override
    public void onAdClicked() {
        ((JsAdsListener) callback).onAdClicked();
    }
}
