/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): the members the mediation adapters
 * call. Ads load from a local placeholder and answer the listeners as the SDK does.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final String adUnitId;
    private Activity activity;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private PlaceholderAd loadedAd;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    /**
     * One rewarded ad per ad unit id, as in the SDK.
     */
    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId, activity);
            INSTANCES.put(adUnitId, ad);
        }
        ad.activity = activity;
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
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
                MaxError error = PlaceholderAd.loadError(adUnitId);
                if (error != null) {
                    listener.onAdLoadFailed(adUnitId, error);
                } else {
                    loadedAd = new PlaceholderAd(MaxAdFormat.REWARDED, adUnitId, null);
                    listener.onAdLoaded(loadedAd);
                }
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        showAd(null);
    }

    /**
     * Shows the loaded ad once: its video starts at once, and closing it completes the video and
     * rewards the user (no reward is set up for the ad unit, so the reward is the SDK's empty one).
     */
    public void showAd(String placement) {
        if (!isReady()) {
            return;
        }
        final PlaceholderAd ad = loadedAd.withPlacement(placement);
        loadedAd = null;
        PlaceholderAd.showFullScreen(activity, ad, new Runnable() {
            @Override
            public void run() {
                // Closing the dialog completes the video and rewards the user even if it is closed
                // at once; the SDK rewards only a view the network counts as complete.
                if (listener != null) {
                    listener.onRewardedVideoCompleted(ad);
                    listener.onUserRewarded(ad, new MaxReward("", 0));
                    listener.onAdHidden(ad);
                }
            }
        });
        if (listener != null) {
            listener.onAdDisplayed(ad);
            listener.onRewardedVideoStarted(ad);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }

    public void destroy() {
        INSTANCES.remove(adUnitId);
        loadedAd = null;
        listener = null;
    }
}
