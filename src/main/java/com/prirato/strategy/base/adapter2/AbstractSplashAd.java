/*
 * Wraps a network's splash ad. The constructor's SplashAdListener routes load, show, click, close
 * and skip callbacks into notify methods, which deduplicate each event with per-load flags, report
 * to TorneRelAdsTracker and forward to mInnerAdListener. There is no show call: innerGetAdView
 * fetches the subclass view and attaches an ImpressionTracker, and the call-show is recorded only
 * when that view registers an impression. Unlike the rewarded ad, the splash is marked consumed on
 * its first shown event. notifyAdLoaded clears every flag, so a reloaded ad tracks a fresh cycle.
 */
package com.prirato.strategy.base.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.prirato.strategy.base.listener.AdEventListener;
import com.prirato.strategy.base.listener.AdEventListener2;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.SplashAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.InnerTrackItem;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.contentinfo.SplashData;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.internal.impression.ImpressionTracker;
import com.tornerel.ads.core.internal.impression.SimpleImpressionInterface;

public abstract class AbstractSplashAd extends BaseAdapter {
    /**
     * Once-per-load flags, all cleared in notifyAdLoaded.
     */
    public boolean impressionTracked;
    public boolean shownTracked;
    public boolean clickTracked;
    public boolean skipTracked;
    public boolean closeTracked;
    /**
     * Stored and returned through setContainer and getContainer; nothing else in this class reads
     * it.
     */
    public ViewGroup container;
    public SplashData splashData;

    public AbstractSplashAd(Context context, ILineItem lineItem) {
        super(context, lineItem);

        mAdListener = new SplashAdListener() {
            @Override
            public void onAdLoaded() {
                checkSkipAdAndNotifyResult();
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                notifyAdLoadFailed(adError);
            }

            @Override
            public void onAdShown() {
                notifyAdShown();
            }

            @Override
            public void onAdClicked() {
                notifyAdClicked();
            }

            @Override
            public void onAdClosed() {
                notifyAdClosed();
            }

            @Override
            public void onAdSkipped() {
                // Skip goes through the static dispatchSkip into the private handleSkip.
                dispatchSkip(AbstractSplashAd.this);
            }
        };
    }

    public static void dispatchSkip(AbstractSplashAd splashAd) {
        splashAd.handleSkip();
    }

    private void handleSkip() {
        if (!this.skipTracked) {
            this.skipTracked = true;
            LogUtil.d(this.TAG, "# Ad Skipped");
            // markSkipped is called before the skip time is read. The millisecond value is logged
            // in seconds, so 2500 becomes 2.5.
            this.getStatus().markSkipped();
            float duration = (float) this.getStatus().getSkipSpentTime() / 1000.0F;
            LogUtil.d(this.TAG, "# Ad Skipped SpentTime is " + duration + "s");
            AdEventListener adListener = this.mInnerAdListener;
            if (adListener != null) {
                ((AdEventListener2) adListener).onAdSkipped(this.mLineItem.getAdId());
            }
        } else {
            LogUtil.d(this.TAG, "# Ad Skipped again");
        }
    }

    /**
     * Impression tracking runs in finally, so it is attempted even if getAdView throws. A null
     * view leaves impressionTracked false, so a later call can still start tracking.
     */
    public View innerGetAdView() {
        View view = null;

        try {
            view = this.getAdView();
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            this.trackImpression(view);
        }

        return view;
    }

    public abstract View getAdView();

    @Deprecated
    public View getBottomArea() {
        return null;
    }

    @Override
    public int getMaxLoadTime() {
        return 10;
    }

    @Override
    public SplashAdListener getListener() {
        return (SplashAdListener) mAdListener;
    }

    @Deprecated
    public int getWidth() {
        return ScreenUtil.getScreenWidth(mContext);
    }

    @Deprecated
    public int getHeight() {
        return ScreenUtil.getScreenHeight(mContext);
    }

    public ViewGroup getContainer() {
        return this.container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void notifyAdLoaded() {
        super.notifyAdLoaded();
        this.impressionTracked = false;
        this.shownTracked = false;
        this.clickTracked = false;
        this.skipTracked = false;
        this.closeTracked = false;
        // A successful load clears any load-timeout mark left on the status.
        getStatus().setLoadTimeout(false);

        LogUtil.d(this.TAG, "# Ad Loaded");
        this.getStatus().markLoaded();
        this.logLoadSpentTime();


        AdEventListener adListener = this.mInnerAdListener;
        if (adListener != null) {
            adListener.onAdLoaded(this.mLineItem.getAdId());
        }

    }

    @Override
    public void notifyAdLoadFailed(AdError adError) {
        super.notifyAdLoadFailed(adError);

        AdEventListener adListener = this.mInnerAdListener;
        if (adListener != null) {
            adListener.onAdFailedToLoad(this.mLineItem.getAdId(), adError);
        }

    }

    @Override
    public void notifyAdShown() {
        super.notifyAdShown();

        if (!this.shownTracked) {
            this.shownTracked = true;
            LogUtil.d(this.TAG, "# Ad Shown");
            setShow();
            // Consumed on the first shown event rather than at close; the first close calls
            // setConsumed again.
            setConsumed();

            AdEventListener adListener = this.mInnerAdListener;
            if (adListener != null) {
                adListener.onAdShown(this.mLineItem.getAdId());
            }
        } else {
            LogUtil.d(this.TAG, "# Ad Shown Again");
        }

    }

    @Override
    public void notifyAdClicked() {
        super.notifyAdClicked();
        if (!this.clickTracked) {
            this.clickTracked = true;
            LogUtil.d(this.TAG, "# Ad Clicked");
            int clickSpentTime = 0;
            // Milliseconds since shown, or 0 without a shown time. For example, shown at 4000 and
            // clicked at 5200 gives 1200.
            if (this.getStatus().getShownTime() > 0L) {
                clickSpentTime = (int) (System.currentTimeMillis() - this.getStatus().getShownTime());
                LogUtil.d(this.TAG, "click duration: " + clickSpentTime + "ms");
            }

            TorneRelAdsTracker.getInstance().trackAdClicked(InnerTrackItem.create()
                    .setLineItem(mLineItem)
                    .setSecondaryLineItem(getSecondaryLineItem())
                    .setLineItemRequestId(getLineItemRequestId())
                    .setSceneId(mSceneId)
                    .setAdContentInfo(innerGetSplashData())
                    .setDuration(clickSpentTime)
            );
        } else {
            LogUtil.d(this.TAG, "# Ad Clicked Again");
        }

        // The listener hears every click, including the repeats that tracking ignores.
        AdEventListener adListener = this.mInnerAdListener;
        if (adListener != null) {
            adListener.onAdClicked(this.mLineItem.getAdId());
        }

    }

    @Override
    public void notifyAdClosed() {
        super.notifyAdClosed();
        if (!this.closeTracked) {
            this.closeTracked = true;
            LogUtil.d(this.TAG, "# Ad Closed");
            // The close duration is only logged, never tracked.
            if (this.getStatus().getShownTime() > 0L) {
                int closeSpentTime = (int) (System.currentTimeMillis() - this.getStatus().getShownTime());
                LogUtil.d(this.TAG, "close duration: " + closeSpentTime + "ms");
            }
            setConsumed();

            AdEventListener adListener = mInnerAdListener;
            if (adListener != null) {
                mInnerAdListener.onAdClosed(mLineItem.getAdId());
            }
        } else {
            LogUtil.d(this.TAG, "# Ad Closed Again");
        }

    }

    /**
     * Built once and cached. The subclass's getSplashData is called only on the first request, its
     * exceptions are swallowed, and empty data is used when it returns null.
     */
    public SplashData innerGetSplashData() {
        if (this.splashData == null) {
            SplashData data = null;

            try {
                data = this.getSplashData();
            } catch (Exception | Error ignored) {
            } finally {
                // fall back to empty data when the subclass provides none
                if (data == null) {
                    data = new SplashData();
                }

            }

            try {
                data.setNetworkAd(this.getNetworkAd());
            } catch (Exception | Error ignored) {
            }

            this.splashData = data;
        }

        return this.splashData;
    }

    public SplashData getSplashData() {
        return new SplashData();
    }

    private void trackImpression(View view) {
        // One tracker per load: the flag is set when tracking starts, not when the impression
        // happens.
        if (!this.impressionTracked && view != null) {
            this.impressionTracked = true;
            final ImpressionTracker tracker = new ImpressionTracker(this.mContext);
            tracker.setIsInnerAdapter(true);
            tracker.track(view, new SimpleImpressionInterface() {
                @Override
                public void recordImpression(View view) {
                    // The tracker is destroyed on its first impression, so this tracker records
                    // call-show at most once.
                    tracker.destroy();
                    setCallShow();
                    TorneRelAdsTracker.getInstance().trackAdCallShow(InnerTrackItem.create().
                            setLineItem(mLineItem).setSecondaryLineItem(getSecondaryLineItem())
                            .setLineItemRequestId(getLineItemRequestId()).setSceneId(mSceneId)
                            .setAdContentInfo(innerGetSplashData()));
                }
            });
        }

    }
}
