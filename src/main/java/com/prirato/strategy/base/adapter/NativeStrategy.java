/*
 * Loads native ads only and returns the ready ad's view. It remembers the last ready adapter so
 * that a view can still be built when none is ready. createAdapter accepts Native line items that
 * pass the impression cap and pace checks and hands them the stored layouts and configs. Each of
 * the three layout setters clears the other two. The getAdView methods all go through
 * getReadyAdapter and fall back to the cached adapter.
 */
package com.prirato.strategy.base.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.adapter2.AdAdapter;
import com.prirato.strategy.base.adapter2.NativeAdapter;
import com.prirato.strategy.base.impcontrol.ImpController;
import com.prirato.strategy.base.factory.AdClassLoader;
import com.prirato.strategy.base.lineitem.LineItemConfig;
import com.prirato.strategy.base.mediator.AbstractAdUnit;
import com.prirato.strategy.base.mediator.AdapterFactory;
import com.tornerel.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.tornerel.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomNative;

@Deprecated
public class NativeStrategy extends BaseAdLoader<NativeAdapter> {

    /**
     * Last adapter that getReadyAdapter returned inside getAdViewIn or getAdViewWithLayout; it is
     * used when no adapter is ready, and it is null until the first successful lookup.
     */
    public com.prirato.strategy.base.adapter2.NativeAdapter cachedAdapter;

    public NativeAdLayout nativeAdLayout;
    public INativeAdLayoutPolicy adLayoutPolicy;
    public MultiStyleNativeAdLayout multiStyleLayout;


    public NativeStrategy(final Context mContext) {
        super(mContext);

    }

    @Override
    public AdType getAdType() {
        return AdType.Native;
    }

    @Override
    public void setMediatorListener(AbstractAdUnit<NativeAdapter> abstractAdUnit) {
        abstractAdUnit.setListener(this);
    }


    /**
     * 设置 NativeAdLayout，并清除已设置的 NativeAdLayoutPolicy 和 MultiStyleNativeAdLayout
     */
    public void setNativeAdLayout(NativeAdLayout nativeAdLayout) {
        // Each setter clears the other two layout kinds and logs an error for each one it clears;
        // e.g. setNativeAdLayoutPolicy(p) followed by this call with l leaves adLayoutPolicy null
        // and nativeAdLayout l, with one "Will Override NativeAdLayoutPolicy" log.
        if (adLayoutPolicy != null) {
            adLayoutPolicy = null;
            LogUtil.e(TAG, "NativeAdLayout Will Override NativeAdLayoutPolicy");
        }
        if (multiStyleLayout != null) {
            multiStyleLayout = null;
            LogUtil.e(TAG, "NativeAdLayout Will Override MultiStyleNativeAdLayout");
        }
        this.nativeAdLayout = nativeAdLayout;
    }

    /**
     * @param nativeAdLayout NativeAdLayout 实例
     * @return 使用 mContext 和给定布局生成的 AdView
     */
    public View getAdViewForLayout(NativeAdLayout nativeAdLayout) {
        // Uses mContext; the layout given here applies to this view only and does not change the
        // stored nativeAdLayout field.
        return getAdViewWithLayout(mContext, nativeAdLayout);
    }

    // Internal method
    @Override
    @NonNull
    public AdapterFactory.AdapterResult createAdapter(LineItemConfig lineItem) {
        AdapterFactory.AdapterResult result = new AdapterFactory.AdapterResult<>();
        // Check adType
        if (lineItem.getAdType() != AdType.Native) {
            // Only Native line items are accepted; any other type fails before the cap, pace or
            // creation steps.
            result.error = AdError.INVALID_REQUEST().appendError("LineItem AdType[" + lineItem.getAdType().getName() + "] Can't Be Used In Native");
            return result;
        }
        // Cap is checked before pace, and no adapter is created when either limit is hit.
        if (ImpController.getInstance().checkImpCap(lineItem)) {
            result.error = AdError.OVER_IMP_CAP().appendError(lineItem.getImpCap().toString()); //for imp cap network control
        } else if (ImpController.getInstance().checkImpPace(lineItem)) {
            result.error = AdError.IN_IMP_PACE().appendError(lineItem.getImpPace().toString());
        } else
        {
            AdAdapter adapter = AdClassLoader.createAdapter(mContext, lineItem);
            if (!(adapter instanceof CustomNative)) {
                // A null adapter reports "Create Adapter Failed"; a non-null adapter that is not a
                // CustomNative reports "Is Not Native".
                result.error = AdError.INVALID_REQUEST().appendError("LineItem["
                        + lineItem.getNetworkClass() + "]"
                        + (adapter != null
                        ? " Is Not Native"
                        : " Create Adapter Failed"));
            } else {
                result.adapter = adapter;
                CustomNative customNative = (CustomNative) adapter;
                // References to the current layouts are handed to the adapter now; later setter
                // calls only reassign this strategy's fields.
                customNative.setNativeAdLayout(nativeAdLayout);
                customNative.setNativeAdLayout(adLayoutPolicy);
                customNative.setNativeAdLayout(multiStyleLayout);
                customNative.setNetworkConfigs(mNetworkConfigs);
                customNative.setAdConfig(mAdConfig);
            }
        }
        return result;
    }


    public void setNativeAdLayoutPolicy(INativeAdLayoutPolicy nativeAdLayoutPolicy) {
        if (nativeAdLayout != null) {
            nativeAdLayout = null;
            LogUtil.e(TAG, "NativeAdLayoutPolicy Will Override NativeAdLayout");
        }
        if (multiStyleLayout != null) {
            multiStyleLayout = null;
            LogUtil.e(TAG, "NativeAdLayoutPolicy Will Override MultiStyleNativeAdLayout");
        }
        this.adLayoutPolicy = nativeAdLayoutPolicy;
    }

    public void setMultiStyleNativeAdLayout(MultiStyleNativeAdLayout multiStyleLayout) {
        if (nativeAdLayout != null) {
            nativeAdLayout = null;
            LogUtil.e(TAG, "MultiStyleNativeAdLayout Will Override NativeAdLayout");
        }
        if (adLayoutPolicy != null) {
            adLayoutPolicy = null;
            LogUtil.e(TAG, "MultiStyleNativeAdLayout Will Override NativeAdLayoutPolicy");
        }
        this.multiStyleLayout = multiStyleLayout;
    }


    /**
     * 使用 Api 中的 mContext 获取 AdView
     */
    public View getAdView() {
        return getAdViewIn(mContext);
    }

    /**
     * 使用外部 Context 代替 Api 中的 mContext，为空时回退到 mContext；
     * 无就绪广告时使用上次缓存的 adapter
     */
    public View getAdViewIn(Context context) {
        // A null context falls back to mContext.
        Context contextInApi = (context != null) ? context : mContext;
        NativeAdapter adapter = getReadyAdapter();
        if (adapter != null) {
            // Remember the ready adapter so that later calls still get a view from it when no
            // adapter is ready.
            cachedAdapter = adapter;
            return adapter.innerGetAdView(contextInApi);
        }

        if (cachedAdapter != null) {
            return cachedAdapter.innerGetAdView(contextInApi);
        }
        // Reached only when no adapter is ready and no earlier call has cached one.
        return null;
    }

    /**
     * 使用外部 Context 和给定 NativeAdLayout 获取 AdView，Context 为空时回退到 mContext
     */
    public View getAdViewWithLayout(Context context, NativeAdLayout nativeAdLayout) {
        // Same lookup and caching as getAdViewIn, but passes the given layout to the adapter.
        Context contextInApi = (context != null) ? context : mContext;
        NativeAdapter adapter = getReadyAdapter();
        if (adapter != null) {
            cachedAdapter = adapter;
            return adapter.innerGetAdView(contextInApi, nativeAdLayout);
        }

        if (cachedAdapter != null) {
            return cachedAdapter.innerGetAdView(contextInApi, nativeAdLayout);
        }
        return null;
    }

}
