/*
 * Builds and shows splash ads for one ad unit, using a base loader that picks line items and
 * returns a ready adapter. createAdapter checks each splash line item against its impression cap
 * and pace, then creates a CustomSplash adapter and wires in a container, network configs and ad
 * config. Two load modes share the showWhenLoaded flag: loadAd clears it so onAdLoaded displays at
 * once, and loadForShow sets it so display waits for showUnitySplash. displayAd either puts the ad
 * view into the caller's container or, with no container, starts a full-screen activity through a
 * holder whose close listener onAdClosed later calls.
 */
package com.prirato.strategy.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.adapter2.AbstractSplashAd;
import com.prirato.strategy.base.adapter2.AdAdapter;
import com.prirato.strategy.base.factory.AdClassLoader;
import com.prirato.strategy.base.impcontrol.ImpController;
import com.prirato.strategy.base.lineitem.LineItemConfig;
import com.prirato.strategy.base.listener.AdEventListener2;
import com.prirato.strategy.base.mediator.AbstractAdUnit;
import com.prirato.strategy.base.mediator.AdapterFactory.AdapterResult;
import com.tornerel.ads.core.api.ad.mixfull.MixFullAdActivity;
import com.tornerel.ads.core.api.ad.splash.UnitySplashActivity;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.SplashAdListener;
import com.tornerel.ads.core.api.listener.newapi.base.BaseSplashAdListener;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ViewUtil;
import com.tornerel.ads.core.custom.CustomSplash;

public class SplashMediator extends BaseAdLoader<AbstractSplashAd> implements AdEventListener2 {

    /**
     * When null, createAdapter gives adapters a new FrameLayout and displayAd shows the ad in an
     * activity instead of adding a view.
     */
    public ViewGroup container;
    public String sceneId;
    /**
     * True only after loadForShow; it stops onAdLoaded from displaying the ad and makes
     * showUnitySplash call displayAd directly.
     */
    public boolean showWhenLoaded;
    /**
     * Set only on displayAd's activity path; onAdClosed uses it to pass the close on to the
     * holder's listener.
     */
    public MixFullAdActivity.MixFullAdHolder holder;

    public SplashMediator(Context context) {
        super(context);
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * Only records the scene id, which displayAd later passes to the adapter and to the show
     * report; nothing is displayed here.
     */
    public void showWithScene(String sceneId) {
        LogUtil.d(TAG, "show with sceneId: " + sceneId);
        this.sceneId = sceneId;
    }

    @Override
    public void onAdSkipped(final String lineItemId) {
        // The listener call runs through runOnUiThread, and any exception or error it throws is
        // printed and swallowed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The old-style listener wins: when it is set, the new-style listener is not
                    // called, and the skip only reaches the old one if it is a SplashAdListener.
                    if (mAdListener != null) {
                        if (mAdListener instanceof SplashAdListener) {
                            ((SplashAdListener) mAdListener).onAdSkipped();
                        }
                    } else if (mNewAdListener != null) {
                        // The line item is looked up by id only to build the callback payload for
                        // the new-style listener.
                        LineItemConfig lineItem = mAdUnit.getLineItem(lineItemId);
                        ((BaseSplashAdListener) mNewAdListener).onAdSkipped(generateCallbackLineItem(lineItem));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @NonNull
    @Override
    public AdapterResult createAdapter(LineItemConfig lineItemConfig) {
        // Each branch below fills exactly one of adapter or error.
        AdapterResult result = new AdapterResult();
        if (lineItemConfig.getAdType() == AdType.Splash) {
            // The cap is checked before the pace, so a line item over both limits reports only the
            // cap error.
            if (ImpController.getInstance().checkImpCap(lineItemConfig)) {
                result.error = AdError.OVER_IMP_CAP()
                        .appendError(lineItemConfig.getImpCap().toString());
            } else if (ImpController.getInstance().checkImpPace(lineItemConfig)) {
                result.error = AdError.IN_IMP_PACE()
                        .appendError(lineItemConfig.getImpPace().toString());
            } else {
                AdAdapter adapter = AdClassLoader.createAdapter(mContext, lineItemConfig);
                if (adapter instanceof CustomSplash) {
                    result.adapter = adapter;
                    CustomSplash customSplash = (CustomSplash) result.adapter;
                    // With no caller container the adapter gets a FrameLayout on the application
                    // context, so setContainer never receives null.
                    if (container == null) {
                        customSplash.setContainer(new FrameLayout(mContext.getApplicationContext()));
                    } else {
                        customSplash.setContainer(container);
                    }
                    customSplash.setNetworkConfigs(mNetworkConfigs);
                    customSplash.setAdConfig(mAdConfig);
                } else {
                    // The message tells apart an adapter of the wrong type from a failed creation.
                    String error = "LineItem[" + lineItemConfig.getNetworkClass() + "]";
                    if (adapter != null) {
                        result.error = AdError.INVALID_REQUEST()
                                .appendError(error + " Is Not Splash");
                    } else {
                        result.error = AdError.INVALID_REQUEST()
                                .appendError(error + " Create Adapter Failed");
                    }
                }
            }
        } else {
            String error = "LineItem AdType[" + lineItemConfig.getAdType().getName() + "]";
            result.error = AdError.INVALID_REQUEST()
                    .appendError(error + " Can't Be Used In Splash");
        }
        return result;
    }

    @Override
    public AdType getAdType() {
        return AdType.Splash;
    }

    @Override
    public void loadAd() {
        // Clearing the flag makes the next onAdLoaded display the ad at once.
        showWhenLoaded = false;
        super.loadAd();
    }

    @Override
    public void onAdClosed(String lineItemId) {
        // The holder's close listener is called before the base class handles the close.
        if (null != holder && null != holder.splashCloseListener) {
            holder.splashCloseListener.onClose();
        }
        super.onAdClosed(lineItemId);
    }

    @Override
    public void onAdLoaded() {
        // In load-for-show mode the loaded ad is kept until showUnitySplash calls displayAd.
        if (showWhenLoaded) {
            return;
        }
        displayAd();
    }

    @Override
    public void setMediatorListener(AbstractAdUnit<AbstractSplashAd> mediator) {
        mediator.setListener(this);
    }

    public void setBottomView(View bottomView) {
        mAdConfig.setSplashBottomView(bottomView);
    }

    public void setTitleAndDesc(String title, String desc) {
        mAdConfig.setSplashTitle(title);
        mAdConfig.setSplashDesc(desc);
    }

    public void displayAd() {
        // When no adapter is ready only a log is written, but the show is still reported below
        // with a null adapter.
        AbstractSplashAd adapter = getReadyAdapter();
        if (adapter != null) {
            adapter.setSceneId(sceneId);
            // No container: the adapter is handed to MixFullAdActivity through a holder with back
            // disabled, and the holder is kept for onAdClosed.
            if (container == null) {
                LogUtil.d(TAG, "mContainer is null, need start an activity to show AD.");
                holder = new MixFullAdActivity.MixFullAdHolder();
                holder.adType = AdType.Splash;
                holder.lineItem = adapter.getLineItem();
                holder.enableBack = false;
                holder.splashAdapter = adapter;
                MixFullAdActivity.showAd(mContext, holder);
            } else {
                View adView = adapter.innerGetAdView();
                if (adView != null) {
                    // A view that is the container itself is left in place; any other view is
                    // detached from its old parent and replaces all of the container's children.
                    if (adView != container) {
                        LogUtil.d(TAG, "Add Splash View");
                        ViewUtil.removeFromParent(adView);
                        container.removeAllViews();
                        container.addView(adView);
                    } else {
                        LogUtil.d(TAG, "AdView is Container, don't add");
                    }
                } else {
                    LogUtil.e(TAG, "innerGetAdView is null");
                }
            }
        } else {
            LogUtil.d(TAG, "Adapter is Null");
        }
        reportAdUnitCallShow(adapter, sceneId);
    }

    public void setUnityBottomView(String unityBottomView) {
        mAdConfig.setUnitySplashBottomView(unityBottomView);
    }

    /**
     * Loads with the flag set, so the ad stays unshown until showUnitySplash is called.
     */
    public void loadForShow() {
        showWhenLoaded = true;
        super.loadAd();
    }

    public void showUnitySplash(String sceneId, int logoLayout) {
        // After loadForShow the ad is displayed here; otherwise a separate splash activity is
        // started with the unit id, scene, logo layout and config.
        if (showWhenLoaded) {
            displayAd();
        } else {
            UnitySplashActivity.start(mContext, mAdUnitId, sceneId, logoLayout, mAdConfig);
        }
    }
}
