/*
 * Interstitial adapter that lets the core CustomInterstitial drive a MaxInterstitialAd. The
 * constructor starts the shared SDK when given an Activity. loadAd checks the manifest key and the
 * Activity, then waits on AppLovinMaxHelper's init listener before creating and loading the MAX
 * ad. MAX callbacks are forwarded to the core listener, and a successful load also records the
 * filling network as a secondary line item. The MAX ad object exists only after the SDK is ready,
 * so isReady and destroy allow it to be null.
 */
package com.tornerel.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.mediation.helper.AppLovinMaxHelper;

/**
 * Interstitial Ad
 */
public class AppLovinMaxInterstitial extends CustomInterstitial {
    /**
     * Kept so the Activity can be handed to the MAX ad and used for the metadata check and mute
     * setting.
     */
    public Context context;
    public ILineItem lineItem;
    /**
     * Null until createAndLoadAd runs. Each load that reaches it replaces the previous instance.
     */
    public MaxInterstitialAd interstitialAd;

    public AppLovinMaxInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.context = context;
        this.lineItem = lineItem;
        // The SDK is started only from an Activity. A non-Activity context skips init here, and
        // loadAd later reports an invalid request.
        if (context instanceof Activity) {
            AppLovinMaxHelper.init((Activity) context);
        }
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public String getMediationVersion() {
        return AppLovinMaxHelper.getMediationVersion();
    }

    @Override
    public String getNetworkSdkVersion() {
        return AppLovinMaxHelper.getSdkVersion();
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void loadAd() {
        // The key check runs first, so a missing manifest key is reported even when the context is
        // also not an Activity.
        if (!AppLovinMaxHelper.hasAppLovinKeyMetaData(context)) {
            getListener().onAdFailedToLoad(AppLovinMaxHelper.getAppLovinKeyNotSetError());
            return;
        }
        if (!(context instanceof Activity)) {
            getListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Context must be Activity"));
            return;
        }
        // If the SDK is already ready, this creates and loads at once. Otherwise the load waits in
        // the shared queue until the init callback. Each call registers a new listener object, so
        // repeated calls each trigger their own load.
        AppLovinMaxHelper.registerInitListener(new AppLovinMaxHelper.SdkInitializationListener() {
            @Override
            public void onSdkInitialized() {
                LogUtil.d(TAG, "onSdkInitialized");
                createAndLoadAd();
            }
        });
    }

    /**
     * Precondition: a load has reached createAndLoadAd, because interstitialAd is used without a
     * null check. Mute is applied just before showing, and a non-empty scene id is passed to MAX
     * as the placement.
     */
    @Override
    public void show(@Nullable Activity activity) {
        applyMuteSetting();
        String sceneId = getSceneId();
        LogUtil.d(TAG, "show sceneId: " + sceneId);
        if (!TextUtils.isEmpty(sceneId)) {
            interstitialAd.showAd(sceneId);
        } else {
            interstitialAd.showAd();
        }
    }

    private void applyMuteSetting() {
        boolean muted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig Muted: " + muted);
        AppLovinMaxHelper.setMuted(TAG, context, muted);
    }

    /**
     * Runs only from the init listener, so the SDK is ready here. Consent is pushed first so it
     * covers this request.
     */
    private void createAndLoadAd() {
        AppLovinMaxHelper.setGdprConsent(context);
        interstitialAd = new MaxInterstitialAd(AppLovinMaxHelper.getAdUnitId(lineItem.getServerExtras()), (Activity) context);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdClicked(final MaxAd ad) {
                AppLovinMaxHelper.logMaxAd(TAG, "onAdClicked", ad);
                getListener().onAdClicked();
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                AppLovinMaxHelper.logMaxAd(TAG, "onAdDisplayFailed", ad);
                LogUtil.e(TAG, "onAdDisplayFailed: " + AppLovinMaxHelper.getMaxErrorDesc(error));
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                AppLovinMaxHelper.logMaxAd(TAG, "onAdDisplayed", ad);
                getListener().onAdShown();
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                AppLovinMaxHelper.logMaxAd(TAG, "onAdHidden", ad);
                getListener().onAdClosed();
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                LogUtil.e(TAG, "onAdLoadFailed: " + AppLovinMaxHelper.getMaxErrorDesc(error));
                getListener().onAdFailedToLoad(AppLovinMaxHelper.getAdError(error));
            }

            // The secondary line item is set before onAdLoaded, so it is already in place when the
            // core listener hears of the load.
            @Override
            public void onAdLoaded(final MaxAd ad) {
                AppLovinMaxHelper.logMaxAd(TAG, "onAdLoaded", ad);
                setSecondaryLineItem(AppLovinMaxHelper.generateSecondaryLineItem(TAG, ad));
                getListener().onAdLoaded();
            }
        });
        // Revenue callbacks are only logged.
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd ad) {
                AppLovinMaxHelper.logMaxAd(TAG, "onAdRevenuePaid", ad);
            }
        });
        interstitialAd.loadAd();
    }
}
