/*
 * Adapts splash ad SDK events to the caller. Close uses AdsCallback.onClosed, while load, click,
 * shown (reported as an impression) and load failure (reduced to its message) go through the
 * JsAdsListener side.
 */
package com.prirato.strategy.base.ads2;

import com.prirato.strategy.base.scene.JsAdsListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;

public class SplashAdListener implements AdListener {
    /**
     * Must also be a JsAdsListener, or every event except close throws ClassCastException.
     */
    public final AdsCallback callback;

    public SplashAdListener(AdsManager ads, AdsCallback callback) {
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
    public void onAdFailedToLoad(AdError adError) {
        ((JsAdsListener) callback).onLoadFailed(adError.getMessage());
    }

    @Override
    public void onAdClicked() {
        ((JsAdsListener) callback).onAdClicked();
    }
}
