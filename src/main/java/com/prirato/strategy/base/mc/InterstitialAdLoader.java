/*
 * Loads and shows one interstitial ad for a configured ad unit. The constructor creates the
 * InterstitialAd with the config's unit id and wraps the caller's listener in an
 * AdListenerAdapter. Each load attaches that adapter, records the load's callback and starts
 * loading, and show displays the ad only once it reports as loaded.
 */
package com.prirato.strategy.base.mc;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.prirato.strategy.base.fc.AdListenerCallback;
import com.prirato.strategy.base.fc.ErrorFactory;
import com.prirato.strategy.base.fc.ErrorHandler;
import com.prirato.strategy.base.gc.AdCallback;
import com.prirato.strategy.base.gc.AdConfig2;
import com.prirato.strategy.base.nc.AdUnitInfo2;
import com.safedk.android.internal.special.SpecialsBridge;

public class InterstitialAdLoader extends BaseAd {
    public InterstitialAd interstitialAd;
    public AdListenerAdapter adListener;

    public InterstitialAdLoader(Context context, AdUnitInfo2 adUnit, AdConfig2 config, ErrorHandler errorHandler, AdListenerCallback listener) {
        super(context, config, adUnit, errorHandler);

        interstitialAd = new InterstitialAd(this.context);
        interstitialAd.setAdUnitId(this.config.getAdUnitId());
        adListener = new AdListenerAdapter(interstitialAd, listener);
    }

    @Override
    public void createRequest2(AdCallback callback, AdRequest request) {
        interstitialAd.setAdListener(adListener.getAdListener());
        // The callback is stored before loadAd so that a load which completes early still reaches
        // it, and a later load replaces the earlier callback.
        adListener.setCallback(callback);
        interstitialAd.loadAd(request);
    }

    @Override
    public void show(Activity activity) {
        if (interstitialAd.isLoaded()) {
            SpecialsBridge.interstitialAdShow(interstitialAd);
        } else {
            // Calling show before a load has finished does not wait for it; the call is reported
            // through the error handler.
            errorHandler.handleError(ErrorFactory.notLoaded(config));
        }
    }
}
