/*
 * Wraps a lazily created AdLoader as a rewarded ad. innerLoad creates the loader once, attaches a
 * new event listener on every call and starts loading. The listener turns loader callbacks into
 * base-class load results (onAdLoaded or onAdLoadError) and AdAction notifications for click,
 * impression, impression error, close and reward. show passes to the loader only when isAdReady
 * reports that the loader exists and is ready, so calling it before a successful load only logs.
 */
package com.brivatix.mads.rewarded;

import android.content.Context;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.ad4.AdType2;
import com.prirato.strategy.base.ad5.AdAction;
import com.prirato.strategy.base.ad5.FullScreenAdHolder;
import com.prirato.strategy.base.ad5.Showable;
import com.prirato.strategy.base.adloader.AdLoader;
import com.prirato.strategy.base.fullscreen.AdEventListener;
import com.prirato.strategy.base.util2.Logger2;
import com.brivatix.mads.base.BaseMadsAd;

public class MadsRewardedAd extends BaseMadsAd implements Showable {
    public static final String TAG = "Mads.RewardedAd";

    /**
     * Null until the first innerLoad, and getAdData and isAdReady return null and false until
     * then.
     */
    public AdLoader mRewardedLoader;

    public MadsRewardedAd(Context context, String spotId) {
        super(context, spotId, null);
    }

    @Override
    public AdData getAdData() {
        if (mRewardedLoader != null) {
            return mRewardedLoader.getAdData();
        }
        return null;
    }

    @Override
    public AdType2 getAdFormat() {
        return AdType2.REWARDED_AD;
    }

    @Override
    public void innerLoad() {
        super.innerLoad();

        // A loader created on an earlier load is reused for later loads, but it gets a fresh
        // listener each time below.
        if (mRewardedLoader == null) {
            mRewardedLoader = new AdLoader(mContext, getAdInfo());
        }
        mRewardedLoader.setAdEventListener(new AdEventListener() {

            @Override
            public void onRewardedVideoAdClicked() {
                Logger2.log(TAG, "#onRewardedVideoAdClicked");
                notifyAdAction(AdAction.AD_ACTION_CLICKED);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError2 adError) {
                Logger2.log(TAG, "#onRewardedVideoAdFailed ,error:" + adError.getErrorMessage());
                // Load failures go to the base class's load-error path, not to notifyAdAction,
                // while show failures below are reported as an impression error.
                onAdLoadError(adError);
            }

            @Override
            public void onRewardedVideoAdShown() {
                Logger2.log(TAG, "#onRewardedVideoAdShown");
                notifyAdAction(AdAction.AD_ACTION_IMPRESSION);
            }

            @Override
            public void onRewardedVideoAdShowError(AdError2 adError) {
                Logger2.log(TAG, "#onRewardedVideoAdShowError:" + adError.getErrorMessage());
                notifyAdAction(AdAction.AD_ACTION_IMPRESSION_ERROR);
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                Logger2.log(TAG, "#onRewardedVideoAdLoaded");
                // The holder is given this object, so showing it later goes through show() below
                // and its readiness check.
                onAdLoaded(new FullScreenAdHolder(getAdInfo(), MadsRewardedAd.this));
            }

            @Override
            public void onRewardedVideoAdClose() {
                Logger2.log(TAG, "#onRewardedVideoAdClose");
                notifyAdAction(AdAction.AD_ACTION_CLOSED);
            }

            @Override
            public void onUserEarnedReward() {
                Logger2.log(TAG, "#onUserEarnedReward");
                // Earning the reward is reported as the completion action, separate from the close
                // action.
                notifyAdAction(AdAction.AD_ACTION_COMPLETE);
            }
        });
        // The listener must be set before load() so that no load callback is missed.
        mRewardedLoader.load();
        Logger2.log(TAG, "#innerLoad()");
    }

    @Override
    public boolean isAdReady() {
        return mRewardedLoader != null && mRewardedLoader.isReady();
    }

    @Override
    public void show() {
        Logger2.log(TAG, "#show() isAdReady = " + isAdReady() + ", mSpotId = " + mSpotId);
        // If the loader is missing or not ready, nothing is shown and the caller gets no error
        // callback.
        if (isAdReady()) {
            mRewardedLoader.show();
        }
    }
}
