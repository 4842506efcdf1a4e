/*
 * Adapts a RewardedAd2 to the CustomRewardedVideo contract. The constructor initializes the
 * helper, creates the ad for the placement id taken from the line item's server extras and
 * attaches both listeners. loadAd, show and destroy then just forward to that single instance,
 * while its callbacks become the core listener's load, shown, started, clicked, completed, reward
 * and closed events.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.ad4.RewardedAd2;
import com.prirato.strategy.base.ad5.AdActionListener;
import com.prirato.strategy.base.ad5.AdLoadListener2;
import com.prirato.strategy.base.loader.LoadableAd;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.mediation.helper.SANHelper;

public class SANRewardVideo extends CustomRewardedVideo {

    public RewardedAd2 ad;

    public SANRewardVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        SANHelper.init(context);
        // The ad and its listeners are set up before any loadAd call, so every callback of the
        // first load is delivered.
        ad = new RewardedAd2(context, SANHelper.getPlacementId(lineItem.getServerExtras()));
        ad.setAdLoadListener(new AdLoadListener2() {
            @Override
            public void onAdLoaded(LoadableAd loadedAd) {
                LogUtil.d(TAG, "onAdLoaded");
                getListener().onAdLoaded();
            }

            @Override
            public void onAdLoadError(AdError2 adError) {
                LogUtil.d(TAG, "onAdLoadError: " + adError);
                getListener().onAdFailedToLoad(SANHelper.getAdError(adError));
            }
        });
        ad.setAdActionListener(new AdActionListener() {
            @Override
            public void onAdImpression() {
                LogUtil.d(TAG, "onAdImpression");
                // The single impression callback drives both onAdShown and onVideoStarted.
                getListener().onAdShown();
                getListener().onVideoStarted();
            }

            @Override
            public void onAdImpressionError(AdError2 adError) {
                LogUtil.d(TAG, "onAdImpressionError: " + adError);
                // An impression error is converted by the same helper as load errors and is
                // reported through onAdFailedToLoad.
                getListener().onAdFailedToLoad(SANHelper.getAdError(adError));
            }

            @Override
            public void onAdClicked() {
                LogUtil.d(TAG, "onAdClicked");
                getListener().onAdClicked();
            }

            @Override
            public void onAdCompleted() {
                LogUtil.d(TAG, "onAdCompleted");
                getListener().onVideoCompleted();
            }

            @Override
            public void onAdClosed(boolean hasRewarded) {
                LogUtil.d(TAG, "onAdClosed, hasRewarded: " + hasRewarded);
                // The reward outcome arrives only with the close. A rewarded close gives
                // onRewarded with a null item, and any other close gives onRewardFailed.
                // onAdClosed then follows in both cases, so the reward result always comes before
                // the close event.
                if (hasRewarded) {
                    getListener().onRewarded(null);
                } else {
                    getListener().onRewardFailed();
                }
                getListener().onAdClosed();
            }
        });
    }

    @Override
    public String getNetworkSdkVersion() {
        return SANHelper.getSdkVersion();
    }

    @Override
    public String getMediationVersion() {
        return SANHelper.getMediationVersion();
    }

    @Override
    public boolean isReady() {
        // RewardedAd2 is read through its LoadableAd type to query the loaded state.
        LoadableAd loadedAd = this.ad;
        return loadedAd != null && loadedAd.isReady();
    }

    @Override
    public void loadAd() {
        ad.load();
    }

    @Override
    public void show(@Nullable Activity activity) {
        // The activity argument is not used, because RewardedAd2.show takes no arguments.
        ad.show();
    }

    @Override
    public void destroy() {
        ad.destroy();
    }
}
