/*
 * An interstitial layer over BaseAdapter. innerShow checks readiness, then on the UI handler
 * reports the show call, sets the mark and calls the subclass's show. Load, show, click and close
 * events go to mInnerAdListener keyed by the line item's ad id. The ad is marked consumed only
 * when it closes.
 */
package com.prirato.strategy.base.adapter2;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.InnerTrackItem;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.listener.AdError;

/**
 * The base of interstitial network adapters: shows a ready ad and hands its events to the mediator.
 */
public abstract class InterstitialAdapter extends BaseAdapter {

    public InterstitialAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    public abstract void show(@Nullable Activity activity);

    public void innerShow(@Nullable final Activity activity) {
        // An ad that isn't ready is dropped silently, with no report and no listener call.
        if (!innerIsReady()) {
            return;
        }
        // Posted so that show runs on the UI handler's thread whichever thread called innerShow.
        // Readiness is checked before posting, not again when the task runs.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TorneRelAdsTracker.getInstance().trackAdCallShow(InnerTrackItem.create()
                            .setLineItem(mLineItem).setSecondaryLineItem(getSecondaryLineItem())
                            .setLineItemRequestId(getLineItemRequestId()).setSceneId(mSceneId)
                            .setAdContentInfo(innerGetInterstitialData()));
                    setCallShow();
                    // Uses the given activity first, then the adapter's context if it is an
                    // Activity, and otherwise null, so show must cope with null.
                    show(activity != null ? activity : (mContext instanceof Activity ? (Activity) mContext : null));
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public AdContentInfo innerGetInterstitialData() {
        return new AdContentInfo();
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
        LogUtil.d(TAG, "# Ad Shown");
        // Only marked as shown here, since consumption waits for the close.
        setShow();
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
        // Marked consumed before the listener hears of the close, so the listener already sees the
        // ad as used.
        setConsumed();
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdClosed(mLineItem.getAdId());
        }
    }
}
