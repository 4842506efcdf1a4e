/*
 * Base for ad loaders that build a Mobile Ads request from stored query info and configuration,
 * then hand it to a subclass. If no AdInfo2 is present, load reports a load error to the
 * ErrorHandler and nothing is requested, so the callback is never reached.
 */
package com.prirato.strategy.base.jc;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;
import com.prirato.strategy.base.fc.ErrorFactory;
import com.prirato.strategy.base.fc.ErrorHandler;
import com.prirato.strategy.base.gc.AdCallback;
import com.prirato.strategy.base.gc.AdConfig2;
import com.prirato.strategy.base.gc.AdSource;
import com.prirato.strategy.base.kc.AdInfo2;

public abstract class AdLoader implements AdSource {
    public Context context;
    public AdConfig2 adConfig;
    public ErrorHandler errorHandler;
    public AdInfo2 adInfo;

    public AdLoader(Context context, AdConfig2 adConfig, AdInfo2 adInfo, ErrorHandler errorHandler) {
        this.context = context;
        this.adConfig = adConfig;
        this.adInfo = adInfo;
        this.errorHandler = errorHandler;
    }

    public void load(AdCallback callback) {
        if (adInfo != null) {
            // Pairs the stored query info with the configured ad string, so the request carries
            // that pre-fetched info.
            AdInfo adNetworkInfo = new AdInfo(adInfo.getQueryInfo(), adConfig.getAdString());
            AdRequest adRequest = new AdRequest.Builder()
                    .setAdInfo(adNetworkInfo)
                    .build();
            doLoad(callback, adRequest);
        } else {
            // This path never invokes the callback, so callers only learn of the failure through
            // the error handler.
            errorHandler.handleError(ErrorFactory.createLoadError(adConfig));
        }
    }

    /**
     * Subclasses issue the actual ad request and report success through the given callback.
     */
    public abstract void doLoad(AdCallback callback, AdRequest adRequest);
}
