/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): the members the mediation adapters
 * call. Ads load from a local placeholder and answer the listeners as the SDK does.
 */
package com.applovin.mediation.nativeAds;

import android.app.Activity;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.PlaceholderAd;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Activity activity;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads one native ad: the placeholder's view; clicking it is the ad's click.
     */
    public void loadAd() {
        PlaceholderAd.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                MaxError error = PlaceholderAd.loadError(adUnitId);
                if (error != null) {
                    listener.onNativeAdLoadFailed(adUnitId, error);
                    return;
                }
                final MaxAd ad = PlaceholderAd.create(MaxAdFormat.NATIVE, adUnitId);
                View view = PlaceholderAd.createView(activity, MaxAdFormat.NATIVE, adUnitId);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onNativeAdClicked(ad);
                        }
                    }
                });
                listener.onNativeAdLoaded(view, ad);
            }
        });
    }

    public void destroy(MaxAd ad) {
        // The ad argument is ignored and only the listener is dropped; the SDK's destroy(MaxAd)
        // frees that ad.
        listener = null;
    }
}
