/*
 * Wraps a network's rewarded video ad. The constructor builds a RewardedVideoAdListener that turns
 * each network callback into a notify method. Those methods deduplicate shown, click and close
 * events with per-load flags, report to TorneRelAdsTracker and forward to mInnerAdListener.
 * innerShow posts the real show to the main thread, records the call-show, and arms a timeout
 * message that marks the ad consumed if no close arrives in time. On the first shown event a
 * verify token is requested for the current line-item request id, and a later reward looks that
 * token up into mCurrentTId.
 */
package com.prirato.strategy.base.adapter2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.prirato.strategy.base.listener.AdEventListener;
import com.prirato.strategy.base.listener.RewardedInnerListener;
import com.prirato.strategy.base.reward.RewardTipsHelper;
import com.prirato.strategy.base.reward.RewardVerifier;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.InnerTrackItem;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.api.tracker.contentinfo.RewardedVideoData;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractRewardedAd extends BaseAdapter {

    /**
     * Message code for the show timeout; notifyAdClosed removes it, so a normal close cancels the
     * pending timeout.
     */
    public static final int MSG_SHOW_TIMEOUT = 0x1002;
    /**
     * In seconds: innerShow multiplies it by 1000, so the default delay is 180000 ms.
     */
    public static final int MAX_SHOW_TIME = 180; // 3 min

    public String mCurrentTId;
    /**
     * Verify tokens keyed by line-item request id, filled asynchronously by the callback in
     * requestRewardToken and read in notifyRewarded.
     */
    public Map<String, String> mRewardTokenMap = new HashMap<>();

    /**
     * Bound to the main looper; it runs innerShow's posted work and delivers MSG_SHOW_TIMEOUT.
     */
    public Handler mUIHandler = new ShowTimeoutHandler(this);
    public RewardedVideoData mRewardedVideoData;
    public boolean mHasTrackShown;
    public boolean mHasTrackClick;
    public boolean mHasTrackClose;
    /**
     * True from innerShow until the first close or the show timeout.
     */
    public boolean mIsShowing;

    /**
     * Holds the adapter weakly so a pending delayed timeout message does not keep it reachable; if
     * the adapter has been collected, the message is dropped.
     */
    public static class ShowTimeoutHandler extends Handler {

        public WeakReference<AbstractRewardedAd> adRef;

        public ShowTimeoutHandler(AbstractRewardedAd adapter) {
            super(Looper.getMainLooper());
            adRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            AbstractRewardedAd ad = adRef.get();
            if (ad == null) {
                return;
            }

            switch (msg.what) {
                case MSG_SHOW_TIMEOUT:
                    LogUtil.d(ad.TAG, "# Reach MaxShowTime: " + ad.getMaxShowTime() + "s");
                    // Timeout path: frees the show guard and consumes the ad as a close would, but
                    // no onAdClosed is sent to the listener.
                    ad.mIsShowing = false;
                    ad.setConsumed();
                    break;
                default:
                    break;

            }
        }
    }

    public AbstractRewardedAd(Context context, ILineItem lineItem) {
        super(context, lineItem);

        // onAdLoaded goes through checkSkipAdAndNotifyResult rather than straight to
        // notifyAdLoaded; every other callback maps one-to-one onto a notify method.
        mAdListener = new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardedVideoAd.RewardItem rewardItem) {
                notifyRewarded(rewardItem);
            }

            @Override
            public void onRewardFailed() {
                notifyRewardFailed();
            }

            @Override
            public void onAdLoaded() {
                checkSkipAdAndNotifyResult();
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                notifyAdLoadFailed(error);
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
            public void onVideoStarted() {
                notifyVideoStart();
            }

            @Override
            public void onVideoCompleted() {
                notifyVideoCompleted();
            }
        };

    }

    @Override
    public int getMaxLoadTime() {
        return 60;
    }

    @Override
    public RewardedVideoAdListener getListener() {
        return (RewardedVideoAdListener) mAdListener;
    }

    public int getMaxShowTime() {
        return MAX_SHOW_TIME;
    }

    /**
     * Requires innerIsReady(). The work is posted to the main looper, so it runs later even when
     * called on the main thread, after mIsShowing is already set.
     */
    public void innerShow(@Nullable final Activity activity) {
        // Guards against double show: mIsShowing stays true until the first close or the show
        // timeout, so repeated calls while showing are ignored.
        if (this.innerIsReady() && !this.mIsShowing) {
            this.mIsShowing = true;
            this.mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Call-show tracking sits in its own try, so a tracker failure still lets
                        // the ad show.
                        TorneRelAdsTracker.getInstance().trackAdCallShow(InnerTrackItem.create().
                                setLineItem(mLineItem).setSecondaryLineItem(getSecondaryLineItem())
                                .setLineItemRequestId(getLineItemRequestId()).setSceneId(mSceneId)
                                .setAdContentInfo(innerGetRewardedVideoData()));
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }

                    try {
                        int maxShowTime = getMaxShowTime();
                        // If a subclass returns zero or less from getMaxShowTime, no timeout is
                        // armed and only a close clears mIsShowing.
                        if (maxShowTime > 0) {
                            mUIHandler.sendEmptyMessageDelayed(MSG_SHOW_TIMEOUT,
                                    maxShowTime * 1000);
                        }
                        setCallShow();
                        // With no activity passed, mContext is used only when it is an Activity;
                        // otherwise show receives null.
                        if (activity != null) {
                            show(activity);
                        } else {
                            Activity newActivity = (mContext instanceof Activity) ? (Activity) mContext : null;
                            show(newActivity);
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Deprecated
    public void show() {
    }

    public abstract void show(@Nullable Activity activity);

    /**
     * Built once and cached. getRewardedVideoData is called only on the first request, its
     * exceptions are swallowed, and the network ad is attached to whatever object results.
     */
    public RewardedVideoData innerGetRewardedVideoData() {
        if (this.mRewardedVideoData == null) {
            RewardedVideoData data = null;

            try {
                data = this.getRewardedVideoData();
            } catch (Exception | Error ignored) {
            } finally {
                // fall back to empty data when the subclass provides none
                if (data == null) {
                    data = new RewardedVideoData();
                }

            }

            try {
                data.setNetworkAd(this.getNetworkAd());
            } catch (Exception | Error ignored) {
            }

            this.mRewardedVideoData = data;
        }

        return this.mRewardedVideoData;
    }

    /**
     * Default is empty data; subclasses override it to supply content details for tracking.
     */
    public RewardedVideoData getRewardedVideoData() {
        return new RewardedVideoData();
    }


    @Override
    public void notifyAdLoaded() {
        super.notifyAdLoaded();
        // Resets the per-load dedupe flags so the events of a new load are tracked again.
        this.mHasTrackShown = false;
        this.mHasTrackClick = false;
        this.mHasTrackClose = false;

        notifyAdLoadedImpl();

        AdEventListener adListener = this.mInnerAdListener;
        if (adListener != null) {
            adListener.onAdLoaded(this.mLineItem.getAdId());
        }

        RewardTipsHelper.getInstance().startListening();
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
        // Only the first shown event per load sets show state, requests the verify token and tries
        // to add the reward tip; repeats are only logged.
        if (!this.mHasTrackShown) {
            this.mHasTrackShown = true;
            LogUtil.d(this.TAG, "# Ad Shown");
            setShow();
            requestRewardToken();

            AdEventListener adListener = this.mInnerAdListener;
            if (adListener != null) {
                adListener.onAdShown(this.mLineItem.getAdId());
            }
            prepareShowRewardTip();
        } else {
            LogUtil.d(this.TAG, "# Ad Shown Again");
        }
    }


    @Override
    public void notifyAdClicked() {
        super.notifyAdClicked();
        if (!this.mHasTrackClick) {
            this.mHasTrackClick = true;
            LogUtil.d(this.TAG, "# Ad Clicked");
            int clickSpentTime = 0;
            // Milliseconds since shown, or 0 when no shown time was recorded. For example, shown
            // at 10000 and clicked at 12500 gives 2500.
            if (this.getStatus().getShownTime() > 0L) {
                clickSpentTime = (int) (System.currentTimeMillis() - this.getStatus().getShownTime());
                LogUtil.d(this.TAG, "click duration: " + clickSpentTime + "ms");
            }

            TorneRelAdsTracker.getInstance().trackAdClicked(InnerTrackItem.create().
                    setLineItem(mLineItem).setSecondaryLineItem(getSecondaryLineItem())
                    .setLineItemRequestId(getLineItemRequestId()).setSceneId(mSceneId)
                    .setAdContentInfo(innerGetRewardedVideoData()).setDuration(clickSpentTime));
        } else {
            LogUtil.d(this.TAG, "# Ad Clicked Again");
        }

        // Unlike tracking, the listener hears every click, repeats included.
        AdEventListener adListener = this.mInnerAdListener;
        if (adListener != null) {
            adListener.onAdClicked(this.mLineItem.getAdId());
        }

    }

    @Override
    public void notifyAdClosed() {
        super.notifyAdClosed();
        // Cancelled before the dedupe check, so even a repeated close clears a pending timeout.
        this.mUIHandler.removeMessages(MSG_SHOW_TIMEOUT);
        if (!this.mHasTrackClose) {
            this.mHasTrackClose = true;
            LogUtil.d(this.TAG, "# Ad Closed");
            // The close duration is only logged, not tracked.
            if (this.getStatus().getShownTime() > 0L) {
                int closeSpentTime = (int) (System.currentTimeMillis() - this.getStatus().getShownTime());
                LogUtil.d(this.TAG, "close duration: " + closeSpentTime + "ms");
            }
            // The show guard is released here on the first close; the timeout handler is the only
            // other path that releases it.
            this.mIsShowing = false;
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
     * 启动奖励onRewarded
     */
    private void notifyRewarded(RewardedVideoAd.RewardItem rewardItem) {
        String requestId = getLineItemRequestId();
        // If the token callback for this request id has not arrived yet, mCurrentTId becomes null.
        this.mCurrentTId = mRewardTokenMap.get(requestId);
        LogUtil.d(this.TAG, "# Rewarded: [" + rewardItem + "]" + ", TId: " + mCurrentTId);
        AdEventListener adListener = mInnerAdListener;
        if (adListener != null) {
            ((RewardedInnerListener) adListener).onRewarded(this.mLineItem.getAdId(), rewardItem);
        }
    }

    private void notifyRewardFailed() {
        LogUtil.d(this.TAG, "# Reward Failed");
        AdEventListener adListener = mInnerAdListener;
        if (adListener != null) {
            ((RewardedInnerListener) adListener).onRewardFailed(this.mLineItem.getAdId());
        }
    }

    private void notifyVideoStart() {
        LogUtil.d(this.TAG, "# Video Start");
        AdEventListener adListener = mInnerAdListener;
        if (adListener != null) {
            ((RewardedInnerListener) adListener).onVideoStarted(this.mLineItem.getAdId());
        }
    }

    private void notifyVideoCompleted() {
        LogUtil.d(this.TAG, "# Video Completed");
        AdEventListener adListener = mInnerAdListener;
        if (adListener != null) {
            ((RewardedInnerListener) adListener).onVideoCompleted(this.mLineItem.getAdId());
        }
    }

    public String getTId() {
        return mCurrentTId;
    }

    private void requestRewardToken() {
        // Clears the token from any earlier show before the new request starts.
        mCurrentTId = null;
        mLineItem.setTId(null);

        AdContentInfo contentInfo = getAdContentInfo();
        RewardVerifier.requestVerifyToken(mContext, mLineItem,
                getSecondaryLineItem(), getLineItemRequestId(),
                contentInfo != null ? contentInfo.getInteractionType() : AdContentInfo.InteractionType.UNKNOWN,
                new RewardVerifier.RewardVerifyCallback() {
                    @Override
                    public void onTokenReceived(String requestId, String token) {
                        mRewardTokenMap.put(requestId, token);
                    }
                });
    }

    private void prepareShowRewardTip() {
        // Tips are added only when RewardTipsHelper approves for this network and the line item's
        // reward-tip config; otherwise the refusal is logged.
        if (RewardTipsHelper.getInstance().shouldAddTips(mLineItem.getNetwork(),
                mLineItem.getExtraConfig().getRewardAdTips(), this)) {
            RewardTipsHelper.getInstance().addRewardTips(mLineItem.getNetwork(),
                    mLineItem.getExtraConfig().getRewardAdTips(), this);
        } else {
            LogUtil.d(this.TAG, "Add RewardVideo Tips Fail.");
        }
    }
}
