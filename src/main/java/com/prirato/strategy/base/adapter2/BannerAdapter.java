/*
 * A banner layer over BaseAdapter. A subclass supplies getAdView, and innerGetAdView wraps it with
 * a show-call report and the call-show mark. The notify methods run the base handling first, then
 * forward to mInnerAdListener keyed by the line item's ad id. A banner counts as consumed once it
 * is shown.
 */
package com.prirato.strategy.base.adapter2;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.InnerTrackItem;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.api.utils.LogUtil;

/**
 * The base of banner network adapters: gives the ad's view and hands its events to the mediator.
 */
public abstract class BannerAdapter extends BaseAdapter {
    /**
     * Starts from the line item's banner refresh interval, and setRefreshInterval overrides it per
     * adapter.
     */
    public int refreshInterval;

    public BannerAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);
        refreshInterval = lineItem.getBannerRefreshInterval();
    }

    public abstract View getAdView();

    /**
     * The banner's view; taking it is the call to show.
     */
    public View innerGetAdView() {
        View view = null;
        // Any Exception or Error, including one from the subclass's getAdView, is printed and
        // swallowed, so the caller gets null instead of a throw.
        try {
            // Reported before the view is taken, so the show call counts even when getAdView
            // fails.
            TorneRelAdsTracker.getInstance().trackAdCallShow(InnerTrackItem.create()
                    .setLineItem(mLineItem).setSecondaryLineItem(getSecondaryLineItem())
                    .setLineItemRequestId(getLineItemRequestId()).setSceneId(mSceneId)
                    .setAdContentInfo(innerGetBannerData()));
            setCallShow();
            view = getAdView();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Returns empty content info by default, and subclasses may override it to report what the
     * banner shows.
     */
    public AdContentInfo innerGetBannerData() {
        return new AdContentInfo();
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    @Override
    public void notifyAdLoaded() {
        super.notifyAdLoaded();
        // Runs after the base handling and before the listener hears of the load.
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
        LogUtil.d(TAG, "# Ad Shown");
        // Marked shown and consumed together at display, whereas an interstitial is consumed on
        // close.
        setShow();
        setConsumed();
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdShown(mLineItem.getAdId());
        }
    }

    /**
     * Clicks and closes skip the base class and only forward to the listener.
     */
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
