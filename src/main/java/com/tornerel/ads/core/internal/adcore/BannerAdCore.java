/*
 * Plugs banners into BaseAdLoader: it reports the Banner type, registers itself as the mediator's
 * listener, and turns each LineItemConfig into either a CustomBanner adapter or an error.
 * getAdView then returns the ready adapter's view for a scene.
 */
package com.tornerel.ads.core.internal.adcore;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.adapter.BaseAdLoader;
import com.prirato.strategy.base.adapter2.AdAdapter;
import com.prirato.strategy.base.adapter2.BannerAdapter;
import com.prirato.strategy.base.factory.AdClassLoader;
import com.prirato.strategy.base.impcontrol.ImpController;
import com.prirato.strategy.base.lineitem.LineItemConfig;
import com.prirato.strategy.base.mediator.AbstractAdUnit;
import com.prirato.strategy.base.mediator.AdapterFactory;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomBanner;

/**
 * The banner loader: a waterfall of banner line items; getAdView gives the ready banner's view.
 */
public class BannerAdCore extends BaseAdLoader<BannerAdapter> {

    public BannerAdCore(Context context) {
        super(context);
    }

    @Override
    public AdType getAdType() {
        return AdType.Banner;
    }

    @Override
    public void setMediatorListener(AbstractAdUnit<BannerAdapter> mediator) {
        // Registers this loader as the mediator's listener, so mediator events arrive in the
        // loader's inherited handlers.
        mediator.setListener(this);
    }

    @NonNull
    @Override
    public AdapterFactory.AdapterResult createAdapter(LineItemConfig lineItem) {
        // Starts with neither an adapter nor an error; every branch below sets exactly one of
        // them.
        AdapterFactory.AdapterResult result = new AdapterFactory.AdapterResult<>();
        // The first failing check wins: wrong ad type, then impression cap, then impression pace.
        // Only after all three pass is the adapter class created, so a capped or paced line item
        // never instantiates its network class.
        if (lineItem.getAdType() != AdType.Banner) {
            result.error = AdError.INVALID_REQUEST().appendError("LineItem AdType[" + lineItem.getAdType().getName() + "] Can't Be Used In Banner");
        } else if (ImpController.getInstance().checkImpCap(lineItem)) {
            result.error = AdError.OVER_IMP_CAP().appendError(lineItem.getImpCap().toString());
        } else if (ImpController.getInstance().checkImpPace(lineItem)) {
            result.error = AdError.IN_IMP_PACE().appendError(lineItem.getImpPace().toString());
        } else {
            AdAdapter adapter = AdClassLoader.createAdapter(mContext, lineItem);
            // instanceof is false for null too, so a failed creation and an adapter of another
            // type both give INVALID_REQUEST, and the message says which.
            if (adapter instanceof CustomBanner) {
                result.adapter = adapter;
                ((CustomBanner) adapter).setNetworkConfigs(mNetworkConfigs);
                ((CustomBanner) adapter).setAdConfig(mAdConfig);
            } else {
                result.error = AdError.INVALID_REQUEST().appendError("LineItem[" + lineItem.getNetworkClass() + "]"
                        + (adapter != null ? " Is Not Banner" : " Create Adapter Failed"));
            }
        }
        return result;
    }

    /**
     * The ready banner's view for the scene, or null when none is ready.
     */
    public View getAdView(String sceneId) {
        BannerAdapter adapter = getReadyAdapter();
        // The call-show is reported before the null check, so an attempt with nothing ready is
        // reported too, with a null adapter.
        reportAdUnitCallShow(adapter, sceneId);
        if (adapter == null) {
            return null;
        }
        LogUtil.d(TAG, "show with sceneId: " + sceneId);
        adapter.setSceneId(sceneId);
        return adapter.innerGetAdView();
    }
}
