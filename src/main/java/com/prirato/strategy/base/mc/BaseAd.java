/*
 * Base for ad sources that turns the configured ad unit into an ad request. load builds an AdInfo
 * from the unit's query info and the config's ad string, wraps it in an AdRequest and hands it to
 * the subclass through createRequest2. If there is no ad unit, it reports a missing-unit error
 * instead.
 */
package com.prirato.strategy.base.mc;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;
import com.prirato.strategy.base.fc.ErrorFactory;
import com.prirato.strategy.base.fc.ErrorHandler;
import com.prirato.strategy.base.gc.AdCallback;
import com.prirato.strategy.base.gc.AdConfig2;
import com.prirato.strategy.base.gc.AdSource;
import com.prirato.strategy.base.nc.AdUnitInfo2;

public abstract class BaseAd implements AdSource {
    public Context context;
    public AdConfig2 config;
    public AdUnitInfo2 adUnit;
    public ErrorHandler errorHandler;

    public BaseAd(Context context, AdConfig2 config, AdUnitInfo2 adUnit, ErrorHandler errorHandler) {
        this.context = context;
        this.config = config;
        this.adUnit = adUnit;
        this.errorHandler = errorHandler;
    }

    public void load(AdCallback callback) {
        AdInfo adInfo = null;
        if (adUnit != null) {
            adInfo = new AdInfo(adUnit.getQueryInfo(), config.getAdString());
            createRequest2(callback, new AdRequest.Builder().setAdInfo(adInfo).build());
        } else {
            // On this path no request is made and the callback is never invoked; only the error
            // handler is told.
            errorHandler.handleError(ErrorFactory.missingAdUnit(config));
        }
    }

    public abstract void createRequest2(AdCallback callback, AdRequest request);
}
