/*
 * Interstitial adapter that wraps an InterstitialAd2 for the core CustomInterstitial. The
 * constructor starts the SDK through SANHelper, builds the ad for the placement id in server
 * extras, and attaches both listeners once. loadAd, show, isReady and destroy then only delegate
 * to that one object. Load results and click, impression and close events go to the core listener,
 * with SDK errors converted by SANHelper.getAdError.
 */
package com.tornerel.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.ad4.InterstitialAd2;
import com.prirato.strategy.base.ad5.AdActionListener;
import com.prirato.strategy.base.ad5.AdLoadListener2;
import com.prirato.strategy.base.loader.LoadableAd;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.mediation.helper.SANHelper;

/**
 * Interstitial Ad
 */
public class SANInterstitial extends CustomInterstitial {

    /**
     * Created once in the constructor and reused for every load and show.
     */
    public InterstitialAd2 sanAd;

    public SANInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        SANHelper.init(context);
        sanAd = new InterstitialAd2(context, SANHelper.getPlacementId(lineItem.getServerExtras()));
        sanAd.setAdLoadListener(new AdLoadListener2() {
            @Override
            public void onAdLoadError(AdError2 error) {
                LogUtil.d(TAG, "onAdLoadError: " + error);
                getListener().onAdFailedToLoad(SANHelper.getAdError(error));
            }

            @Override
            public void onAdLoaded(LoadableAd loadedAd) {
                LogUtil.d(TAG, "onAdLoaded");
                getListener().onAdLoaded();
            }
        });
        sanAd.setAdActionListener(new AdActionListener() {
            @Override
            public void onAdClicked() {
                LogUtil.d(TAG, "onAdClicked");
                getListener().onAdClicked();
            }

            @Override
            public void onAdClosed(boolean hasRewarded) {
                LogUtil.d(TAG, "onAdClosed, hasRewarded: " + hasRewarded);
                getListener().onAdClosed();
            }

            // Completion is only logged and is not forwarded.
            @Override
            public void onAdCompleted() {
                LogUtil.d(TAG, "onAdCompleted");
            }

            @Override
            public void onAdImpression() {
                LogUtil.d(TAG, "onAdImpression");
                getListener().onAdShown();
            }

            // An impression error reaches the core listener as a load failure, converted the same
            // way as load errors.
            @Override
            public void onAdImpressionError(AdError2 adError2) {
                LogUtil.d(TAG, "onAdImpressionError: " + adError2);
                getListener().onAdFailedToLoad(SANHelper.getAdError(adError2));
            }
        });
    }

    @Override
    public void destroy() {
        sanAd.destroy();
    }

    @Override
    public String getMediationVersion() {
        return SANHelper.getMediationVersion();
    }

    @Override
    public String getNetworkSdkVersion() {
        return SANHelper.getSdkVersion();
    }

    @Override
    public boolean isReady() {
        // Besides the null check, readiness is decided entirely by the SDK object.
        return sanAd != null && sanAd.isReady();
    }

    @Override
    public void loadAd() {
        sanAd.load();
    }

    @Override
    public void show(@Nullable Activity activity) {
        sanAd.show();
    }
}
