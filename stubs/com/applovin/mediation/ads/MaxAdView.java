/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): the members the mediation adapters
 * call. Ads load from a local placeholder and answer the listeners as the SDK does.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

/**
 * A banner: loading puts the placeholder into this view.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxAdView(String adUnitId, MaxAdFormat format, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        PlaceholderAd.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // Only an empty ad unit id fails; every other load fills at once, where the SDK
                // can also fail for no fill or network errors.
                MaxError error = PlaceholderAd.loadError(adUnitId);
                if (error != null) {
                    listener.onAdLoadFailed(adUnitId, error);
                    return;
                }
                PlaceholderAd ad = new PlaceholderAd(format, adUnitId, null);
                removeAllViews();
                addView(PlaceholderAd.createView(getContext(), format, adUnitId));
                listener.onAdLoaded(ad);
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
            }
        });
    }

    /**
     * The placeholder never refreshes by itself.
     */
    public void stopAutoRefresh() {
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
