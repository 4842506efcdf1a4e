/*
 * Loads and shows one interstitial ad. The constructor creates the ad with the configured unit id
 * and wraps the outer listener in an AdListenerProxy. doLoad attaches the proxy's listener and the
 * load callback before calling loadAd. show displays the ad only once it reports loaded, and
 * otherwise sends a show error to the ErrorHandler.
 */
package com.prirato.strategy.base.jc;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.prirato.strategy.base.fc.AdListenerCallback;
import com.prirato.strategy.base.fc.ErrorFactory;
import com.prirato.strategy.base.fc.ErrorHandler;
import com.prirato.strategy.base.gc.AdCallback;
import com.prirato.strategy.base.gc.AdConfig2;
import com.prirato.strategy.base.kc.AdInfo2;
import com.safedk.android.internal.special.SpecialsBridge;

public class InterstitialLoader extends AdLoader {
    public InterstitialAd interstitialAd;
    public AdListenerProxy adListenerProxy;

    public InterstitialLoader(Context context,
                              AdInfo2 adInfo,
                              AdConfig2 adConfig,
                              ErrorHandler errorHandler,
                              AdListenerCallback adListenerCallback) {
        super(context, adConfig, adInfo, errorHandler);
        interstitialAd = new InterstitialAd(context);
        // The unit id is fixed here for the life of this loader.
        interstitialAd.setAdUnitId(adConfig.getAdUnitId());
        adListenerProxy = new AdListenerProxy(interstitialAd, adListenerCallback);
    }

    @Override
    public void doLoad(AdCallback adLoadCallback, AdRequest adRequest) {
        // Listener and callback are attached before loadAd so the load event can reach them. A
        // later doLoad replaces the callback used for the next load.
        interstitialAd.setAdListener(adListenerProxy.getAdListener());
        adListenerProxy.setCallback(adLoadCallback);
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void show(Activity activity) {
        // Calling show before the load completes does not wait. It reports a show error straight
        // away.
        boolean readyToShowAd = interstitialAd.isLoaded();
        if (readyToShowAd) {
            SpecialsBridge.interstitialAdShow(interstitialAd);
        } else {
            errorHandler.handleError(ErrorFactory.createShowError(adConfig));
        }
    }
}
