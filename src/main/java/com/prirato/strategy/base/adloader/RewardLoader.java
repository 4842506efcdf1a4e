/*
 * Fits a rewarded ad into the imported jc AdLoader base. The constructor passes the context,
 * config, ad info and error handler up, then pairs a new RewardedAd with the reward callback in a
 * holder.
 */
package com.prirato.strategy.base.adloader;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.prirato.strategy.base.fc.ErrorFactory;
import com.prirato.strategy.base.fc.ErrorHandler;
import com.prirato.strategy.base.fc.RewardCallback;
import com.prirato.strategy.base.gc.AdCallback;
import com.prirato.strategy.base.gc.AdConfig2;
import com.prirato.strategy.base.jc.AdLoader;
import com.prirato.strategy.base.jc.RewardedAdHolder;
import com.prirato.strategy.base.kc.AdInfo2;

/**
 * An AdMob rewarded ad of a placement, through jc's loader: its holder keeps the callbacks; the
 * ad service (a stand-in here) never fills it, so show reports the show error.
 */
public class RewardLoader extends AdLoader {
    public final RewardedAdHolder holder;

    public RewardLoader(Context context, AdInfo2 adInfo, AdConfig2 adConfig, ErrorHandler errorHandler, RewardCallback callback) {
        super(context, adConfig, adInfo, errorHandler);
        // Assigned only after super returns, so base-class code that runs during construction sees
        // holder as null.
        holder = new RewardedAdHolder(new RewardedAd(), callback);
    }

    @Override
    public void doLoad(AdCallback callback, AdRequest adRequest) {
        // Loading here consists of handing the holder the base's callback.
        holder.setListener(callback);
    }

    @Override
    public void show(Activity activity) {
        // Every call gives the error handler a show error built from adConfig.
        errorHandler.handleError(ErrorFactory.createShowError(adConfig));
    }
}
