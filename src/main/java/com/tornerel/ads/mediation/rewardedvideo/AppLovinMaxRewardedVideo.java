/*
 * Adapts an AppLovin MAX rewarded ad to the CustomRewardedVideo contract used by the mediation
 * core. The constructor starts helper initialization when it is given an Activity. loadAd checks
 * the SDK key metadata and the Activity context, then waits for the helper to report SDK
 * initialization before setUpRewardedAd creates the MaxRewardedAd, routes MAX callbacks to the
 * core listener and starts the load. show, isReady and destroy then act on that same rewardedAd
 * field, so show relies on loadAd having finished this setup first.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.mediation.helper.AppLovinMaxHelper;

public class AppLovinMaxRewardedVideo extends CustomRewardedVideo {
    /**
     * Stays null until setUpRewardedAd runs after SDK initialization, which is why isReady and
     * destroy check it for null.
     */
    public MaxRewardedAd rewardedAd;
    public Context context;
    public ILineItem lineItem;

    public AppLovinMaxRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.context = context;
        this.lineItem = lineItem;
        // The helper is initialized only for an Activity context; with any other Context nothing
        // starts here, and loadAd later reports an invalid-request error.
        if (context instanceof Activity) {
            AppLovinMaxHelper.init((Activity) context);
        }
    }

    @Override
    public String getNetworkSdkVersion() {
        return AppLovinMaxHelper.getSdkVersion();
    }

    @Override
    public String getMediationVersion() {
        return AppLovinMaxHelper.getMediationVersion();
    }

    @Override
    public boolean isReady() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    @Override
    public void loadAd() {
        // Each of these checks reports the failure through the listener and returns, so no init
        // listener is registered and no MAX ad is created.
        if (!AppLovinMaxHelper.hasAppLovinKeyMetaData(context)) {
            getListener().onAdFailedToLoad(AppLovinMaxHelper.getAppLovinKeyNotSetError());
            return;
        }

        if (!(context instanceof Activity)) {
            getListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Context must be Activity"));
            return;
        }

        // Loading is deferred: setUpRewardedAd runs inside this callback, so rewardedAd remains
        // null until the helper signals that the SDK is initialized.
        AppLovinMaxHelper.registerInitListener(new AppLovinMaxHelper.SdkInitializationListener() {
            @Override
            public void onSdkInitialized() {
                LogUtil.d(TAG, "onSdkInitialized");
                setUpRewardedAd();
            }
        });
    }

    @Override
    public void show(@Nullable Activity activity) {
        // The mute flag is read from the ad config on every show call, so the value in effect at
        // show time is the one applied.
        setMutedFromConfig();

        String sceneId = getSceneId();
        LogUtil.d(TAG, "show sceneId: " + sceneId);
        // A non-empty scene id is passed to showAd. A null or empty id falls back to the
        // no-argument showAd.
        if (!TextUtils.isEmpty(sceneId))
            rewardedAd.showAd(sceneId);
        else
            rewardedAd.showAd();
    }

    @Override
    public void destroy() {
        if (rewardedAd != null) {
            rewardedAd.destroy();
        }
    }

    private void setMutedFromConfig() {
        boolean isMuted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig Muted: " + isMuted);
        AppLovinMaxHelper.setMuted(TAG, context, isMuted);
    }

    private void setUpRewardedAd() {
        // Consent is set before the ad instance is obtained, so it is already in place when loadAd
        // runs at the end of this method.
        AppLovinMaxHelper.setGdprConsent(context);
        String unitId = AppLovinMaxHelper.getAdUnitId(lineItem.getServerExtras());
        // The cast holds because loadAd returns early for any context that is not an Activity, and
        // this method is reached only through loadAd.
        rewardedAd = MaxRewardedAd.getInstance(unitId, (Activity) context);

        rewardedAd.setListener(new MaxRewardedAdListener() {

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                AppLovinMaxHelper.logMaxAd(TAG, "onAdLoaded", maxAd);
                // The secondary line item built from the loaded MaxAd is recorded before
                // onAdLoaded fires, so code reacting to the load can already see it.
                setSecondaryLineItem(AppLovinMaxHelper.generateSecondaryLineItem(TAG, maxAd));
                getListener().onAdLoaded();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                LogUtil.e(TAG, "onAdLoadFailed: " + AppLovinMaxHelper.getMaxErrorDesc(maxError));
                getListener().onAdFailedToLoad(AppLovinMaxHelper.getAdError(maxError));
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                AppLovinMaxHelper.logMaxAd(TAG, "onAdDisplayFailed", maxAd);
                LogUtil.e(TAG, "onAdDisplayFailed: " + AppLovinMaxHelper.getMaxErrorDesc(maxError));
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                AppLovinMaxHelper.logMaxAd(TAG, "onAdDisplayed", maxAd);
                getListener().onAdShown();
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                AppLovinMaxHelper.logMaxAd(TAG, "onAdHidden", maxAd);
                getListener().onAdClosed();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                AppLovinMaxHelper.logMaxAd(TAG, "onAdClicked", maxAd);
                getListener().onAdClicked();
            }

            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {
                AppLovinMaxHelper.logMaxAd(TAG, "onRewardedVideoStarted", maxAd);
                getListener().onVideoStarted();
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {
                AppLovinMaxHelper.logMaxAd(TAG, "onRewardedVideoCompleted", maxAd);
                getListener().onVideoCompleted();
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                AppLovinMaxHelper.logMaxAd(TAG, "onUserRewarded, reward: " + maxReward.toString(), maxAd);
                // The label and amount of the MAX reward are carried into the core RewardItem.
                getListener().onRewarded(
                        new RewardedVideoAd.RewardItem(maxReward.getLabel(), maxReward.getAmount()));
            }
        });

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                AppLovinMaxHelper.logMaxAd(TAG, "onAdRevenuePaid", maxAd);
            }
        });
        // Both listeners are attached before loadAd, so callbacks from this load reach them.
        rewardedAd.loadAd();
    }
}
