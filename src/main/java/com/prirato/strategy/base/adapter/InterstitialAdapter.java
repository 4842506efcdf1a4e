/*
 * Loads interstitial ads through the shared mediation loader. createAdapter builds each line
 * item's adapter after the same type, cap and pace checks used for feed lists. show picks the
 * ready adapter and hands it the scene id and activity. Video start and completion events are
 * passed on the UI thread to whichever listener the base class holds, chosen by the listener's
 * runtime type.
 */
package com.prirato.strategy.base.adapter;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.adapter2.AdAdapter;
import com.prirato.strategy.base.listener.InterstitialCallback;
import com.prirato.strategy.base.factory.AdClassLoader;
import com.prirato.strategy.base.impcontrol.ImpController;
import com.prirato.strategy.base.lineitem.LineItemConfig;
import com.prirato.strategy.base.mediator.AbstractAdUnit;
import com.prirato.strategy.base.mediator.AdapterFactory;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.InterstitialAdListener;
import com.tornerel.ads.core.api.listener.newapi.base.BaseInterstitialAdListener;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomInterstitial;

public class InterstitialAdapter extends BaseAdLoader<com.prirato.strategy.base.adapter2.InterstitialAdapter>
        implements InterstitialCallback {

    public InterstitialAdapter(Context context) {
        super(context);
    }

    public void show(Activity activity, String sceneId) {
        // If nothing is ready, nothing is shown, but the call is still reported with the scene id
        // so missed show attempts are counted.
        com.prirato.strategy.base.adapter2.InterstitialAdapter readyAdapter = getReadyAdapter();
        if (readyAdapter != null) {
            LogUtil.d(TAG, "show with sceneId: " + sceneId);
            // The scene id is set before innerShow so the adapter already has it when showing
            // begins.
            readyAdapter.setSceneId(sceneId);
            readyAdapter.innerShow(activity);
        }
        reportAdUnitCallShow(readyAdapter, sceneId);
    }

    @Override
    public void onVideoCompleted(String lineItemId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // instanceof is false for null, so an unset or non-interstitial listener is
                    // skipped without a separate null check.
                    if (mAdListener instanceof InterstitialAdListener) {
                        ((InterstitialAdListener) mAdListener).onVideoCompleted();
                    } else if (mNewAdListener instanceof BaseInterstitialAdListener) {
                        // The new-style listener gets the line item that played the video,
                        // resolved by id from the current ad unit.
                        LineItemConfig lineItem = mAdUnit.getLineItem(lineItemId);
                        ((BaseInterstitialAdListener) mNewAdListener).onVideoCompleted(generateCallbackLineItem(lineItem));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @NonNull
    @Override
    public AdapterFactory.AdapterResult createAdapter(LineItemConfig lineItem) {
        AdapterFactory.AdapterResult adapterResult = new AdapterFactory.AdapterResult();
        // Only Interstitial line items pass; others fail with INVALID_REQUEST naming their type.
        if (lineItem.getAdType() == AdType.Interstitial) {
            // Cap is checked before pace, so an item over both reports only OVER_IMP_CAP, and no
            // adapter is created.
            if (ImpController.getInstance().checkImpCap(lineItem)) {
                adapterResult.error = AdError.OVER_IMP_CAP().appendError(lineItem.getImpCap().toString());
                return adapterResult;
            }

            if (ImpController.getInstance().checkImpPace(lineItem)) {
                adapterResult.error = AdError.IN_IMP_PACE().appendError(lineItem.getImpPace().toString());
                return adapterResult;
            }

            AdAdapter createdAdapter = AdClassLoader.createAdapter(mContext, lineItem);

            // The created object must be a CustomInterstitial; a null result reads " Create
            // Adapter Failed" and another type reads " Is Not Interstitial".
            if (createdAdapter instanceof CustomInterstitial) {
                adapterResult.adapter = createdAdapter;
                CustomInterstitial interstitialProvider = (CustomInterstitial) createdAdapter;
                interstitialProvider.setNetworkConfigs(mNetworkConfigs);
                interstitialProvider.setAdConfig(mAdConfig);
            } else {
                String errInfo = " Create Adapter Failed";
                if (createdAdapter != null) {
                    errInfo = " Is Not Interstitial";
                }
                adapterResult.error = AdError.INVALID_REQUEST()
                        .appendError("LineItem[" + lineItem.getNetworkClass() + "]" + errInfo);
            }
        } else {
            adapterResult.error = AdError.INVALID_REQUEST()
                    .appendError("LineItem AdType[" + lineItem.getAdType().getName()
                            + "] Can't Be Used In Interstitial");
        }
        return adapterResult;
    }

    @Override
    public AdType getAdType() {
        return AdType.Interstitial;
    }

    @Override
    public void setMediatorListener(AbstractAdUnit<com.prirato.strategy.base.adapter2.InterstitialAdapter> abstractAdUnit) {
        // Interstitial units report through setListener with this object.
        abstractAdUnit.setListener(this);
    }

    @Override
    public void onVideoStarted(String lineItemId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same selection as onVideoCompleted: the older listener type first, then the
                    // new-style one with the line item.
                    if (mAdListener instanceof InterstitialAdListener) {
                        ((InterstitialAdListener) mAdListener).onVideoStarted();
                    } else if (mNewAdListener instanceof BaseInterstitialAdListener) {
                        LineItemConfig lineItem = mAdUnit.getLineItem(lineItemId);
                        ((BaseInterstitialAdListener) mNewAdListener).onVideoStarted(generateCallbackLineItem(lineItem));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
