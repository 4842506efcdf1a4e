/*
 * A native layer over BaseAdapter: a layout is chosen, inflated and handed to the subclass's
 * getAdView. The layout comes from a fixed NativeAdLayout, or else from the policy for this line
 * item. Events go to mInnerAdListener keyed by ad id, and the ad is consumed once shown.
 */
package com.prirato.strategy.base.adapter2;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.tornerel.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * The base of native network adapters: renders the ad into a native layout and hands its events to
 * the mediator.
 */
public abstract class NativeAdapter extends BaseAdapter {
    /**
     * These three layout sources are set by the overloaded setNativeAdLayout. The fixed layout
     * wins over the policy, and the multi-style layout is only stored here.
     */
    public NativeAdLayout nativeAdLayout;
    public INativeAdLayoutPolicy layoutPolicy;
    public MultiStyleNativeAdLayout multiStyleLayout;

    public NativeAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    /**
     * The ad rendered into the (inflated) layout.
     */
    public abstract View getAdView(Context context, NativeAdLayout nativeAdLayout);

    public void setNativeAdLayout(NativeAdLayout nativeAdLayout) {
        this.nativeAdLayout = nativeAdLayout;
    }

    public void setNativeAdLayout(INativeAdLayoutPolicy layoutPolicy) {
        this.layoutPolicy = layoutPolicy;
    }

    public void setNativeAdLayout(MultiStyleNativeAdLayout multiStyleLayout) {
        this.multiStyleLayout = multiStyleLayout;
    }

    public View innerGetAdView() {
        return innerGetAdView(mContext);
    }

    /**
     * Inflates with the adapter's own context.
     */
    public View innerGetAdView(NativeAdLayout layout) {
        return innerGetAdView(mContext, layout);
    }

    public View innerGetAdView(Context context) {
        // The fixed layout comes first, and the policy is asked only when none is set. With
        // neither, null is returned and no mark is set.
        NativeAdLayout layout = nativeAdLayout;
        if (layout == null && layoutPolicy != null) {
            layout = layoutPolicy.getNativeAdLayout(mLineItem);
        }
        // copy() gives each view its own layout, so the stored template itself is never inflated
        // here and can serve repeated calls.
        return layout == null ? null : innerGetAdView(context, layout.copy());
    }

    /**
     * A layout passed in by the caller is inflated as given, not copied. The call-show mark is set
     * before inflating, so it holds even if inflation throws. A null layout throws here.
     */
    public View innerGetAdView(Context context, NativeAdLayout layout) {
        setCallShow();
        layout.inflate(context);
        return getAdView(context, layout);
    }

    @Override
    public void notifyAdLoaded() {
        super.notifyAdLoaded();
        notifyAdLoadedImpl();
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdLoaded(mLineItem.getAdId());
        }
    }

    @Override
    public void notifyAdLoadFailed(AdError error) {
        super.notifyAdLoadFailed(error);
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdFailedToLoad(mLineItem.getAdId(), error);
        }
    }

    @Override
    public void notifyAdShown() {
        super.notifyAdShown();
        setShow();
        // Shown and consumed together at display, as with a banner.
        setConsumed();
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdShown(mLineItem.getAdId());
        }
    }

    @Override
    public void notifyAdClicked() {
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdClicked(mLineItem.getAdId());
        }
    }

    @Override
    public void notifyAdClosed() {
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdClosed(mLineItem.getAdId());
        }
    }
}
