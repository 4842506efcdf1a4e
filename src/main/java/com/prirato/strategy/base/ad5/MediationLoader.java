/*
 * Base class for one ad network's loader. load takes an AdItem and answers from AdCache when it
 * already holds an ad for that unit; otherwise it arms a main-thread timeout and calls the
 * subclass's innerLoad. The subclass finishes by calling onAdLoaded or onAdLoadError, which clear
 * the timeout, update the item's load state, report the result to AdFunnelStats and pass it to the
 * AdLoadListener. Once the ad is on screen, the subclass calls notifyAdAction, which maps each
 * AdAction to an AdActionListener callback and tracks whether a completion came before the close.
 */
package com.prirato.strategy.base.ad5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.ad4.AdItem;
import com.prirato.strategy.base.ad4.AdType2;
import com.prirato.strategy.base.loader.AdCache;
import com.prirato.strategy.base.stats3.AdFunnelStats;

import java.util.Map;

public abstract class MediationLoader {
    public static final int MSG_TIMEOUT = 7;
    /**
     * Default wait of 60,000 ms before a load with no result is failed with TIMEOUT.
     */
    public long TIMEOUT_DEF = 60 * 1000;
    public final Handler mHandler;
    public String mSpotId;
    public Context mContext;
    public Map<String, Object> mLocalExtras;
    public AdItem mAdInfo;
    public AdLoadListener mAdLoadInnerListener;
    public AdActionListener mAdActionListener;
    /**
     * Set by the COMPLETE action and read by CLOSED, so a close after completion reports true;
     * FullScreenAdHolder clears it before each show.
     */
    public boolean mRewardedAdHasComplete;

    public MediationLoader(Context context, String spotId, Map<String, Object> localExtras) {
        mContext = context;
        mSpotId = spotId;
        mLocalExtras = localExtras;
        // Bound to the main looper, so the timeout error is delivered on the main thread whichever
        // thread started the load.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null && msg.what == MSG_TIMEOUT) {
                    onAdLoadError(AdError2.TIMEOUT);
                }
            }
        };
    }

    public String getAdDetail() {
        return "";
    }

    /**
     * 广告类型
     *
     * @return 见{@link AdType2}
     */
    public abstract AdType2 getAdFormat();

    public Context getContext() {
        return mContext;
    }

    /**
     * @return 广告平台的key
     */
    public abstract String getNetworkId();

    /**
     * @return 广告位id
     */
    public String getSpotId() {
        return mSpotId;
    }

    /**
     * @return 广告位的placementId
     */
    public String getPlacementId() {
        return mAdInfo == null ? "" : mAdInfo.getPlacement();
    }

    public abstract String getTrackKey();

    public void innerLoad() {

    }

    /**
     * @return 广告是否加载完毕
     */
    public abstract boolean isAdReady();

    public AdItem getAdInfo() {
        return mAdInfo;
    }

    /**
     * 加载耗时
     */
    public long getLoadDuration() {
        // Reads the load_time that load stores, so it is only meaningful after load has run; a
        // missing value of 0 gives the full epoch time.
        return System.currentTimeMillis() - mAdInfo.getLong("load_time", 0);
    }

    /**
     * The item moves to load state 1 here, to 2 in onAdLoaded and to 3 in onAdLoadError.
     */
    public void load(AdItem adItem) {
        adItem.setLoadState(1);
        mAdInfo = adItem;
        adItem.putLong("load_time", System.currentTimeMillis());

        // A cached ad ends the load at once, with no timeout posted and innerLoad never called.
        AdConfig2 adConfig = AdCache.getInstance().findForUnit(adItem);
        if (adConfig != null) {
            onAdLoaded(adConfig, true);
            return;
        }

        // Posted before innerLoad, so a subclass that reports synchronously still has its result
        // clear this message instead of leaving a stray timeout that would later fail the item.
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_DEF);
        try {
            innerLoad();
        } catch (Throwable throwable) {
            // Any throw from innerLoad becomes an UNKNOWN_ERROR carrying the throwable's message,
            // and the throwable is also sent to the funnel exception log.
            onAdLoadError(new AdError2(AdError2.UNKNOWN_ERROR.getCode(), throwable.getMessage()));
            AdFunnelStats.collectAdLoadException(mContext, mAdInfo, throwable);
        }
    }

    /**
     * 获取广告的bid
     *
     * @return -1为没有bid
     */
    public long getBid() {
        return mAdInfo == null ? -1 : mAdInfo.getBid();
    }


    public void notifyAdAction(AdAction action) {
        notifyAdAction(action, null);
    }

    /**
     * 通知广告行为结果
     *
     * @param adAction 广告行为
     * @param map      附加数据
     */
    public void notifyAdAction(AdAction adAction, Map<String, Object> map) {
        // With no listener attached, every action is dropped, including COMPLETE, so the
        // completion flag is not set either.
        if (mAdActionListener == null) {
            return;
        }
        switch (adAction) {
            case AD_ACTION_IMPRESSION: {
                mAdActionListener.onAdImpression();
                break;
            }
            case AD_ACTION_IMPRESSION_ERROR: {
                AdError2 adError = AdError2.UNKNOWN_ERROR;
                // A caller passes the specific error under the "adError" key; anything missing or
                // of another type falls back to UNKNOWN_ERROR.
                if (map != null && map.get("adError") instanceof AdError2) {
                    adError = (AdError2) map.get("adError");
                }
                mAdActionListener.onAdImpressionError(adError);
                break;
            }
            case AD_ACTION_CLICKED: {
                mAdActionListener.onAdClicked();
                break;
            }
            case AD_ACTION_CLOSED: {
                mAdActionListener.onAdClosed(mRewardedAdHasComplete);
                break;
            }
            case AD_ACTION_COMPLETE: {
                mAdActionListener.onAdCompleted();
                // Set after the callback, so the flag stays true until resetFullAdHasComplete runs
                // before the next show.
                mRewardedAdHasComplete = true;
                break;
            }
            default:
        }
    }

    public void resetFullAdHasComplete() {
        mRewardedAdHasComplete = false;
    }

    public void setAdActionListener(AdActionListener adActionListener) {
        mAdActionListener = adActionListener;
    }

    public void onAdLoadError(AdError2 reason) {
        // Removing every pending message cancels the timeout, so a failure reported by the
        // subclass is not followed by a second TIMEOUT error.
        mHandler.removeCallbacksAndMessages(null);
        mAdInfo.setLoadState(3, reason);
        AdFunnelStats.collectAdLoadResult(mContext, mAdInfo, "loaded_error", reason);
        if (mAdLoadInnerListener != null) {
            mAdLoadInnerListener.onItemError(mAdInfo, reason);
        }
    }

    public void onAdLoaded(AdConfig2 instance) {
        onAdLoaded(instance, false);
    }

    public void onAdLoaded(AdConfig2 instance, boolean fromCache) {
        // A null result is treated as a failed load and reported as NO_FILL.
        if (instance == null) {
            onAdLoadError(AdError2.NO_FILL);
            return;
        }
        mHandler.removeCallbacksAndMessages(null);
        // Copies the loaded ad's bid onto the item, so getBid reflects the result from now on.
        mAdInfo.setBid(instance.getBid());
        // State 2 with the cache flag, so the item records whether it was served from AdCache or
        // freshly loaded.
        mAdInfo.setLoadStateCached(2, fromCache);
        AdFunnelStats.collectAdLoadResult(mContext, mAdInfo, "loaded_success", null);
        if (mAdLoadInnerListener != null) {
            mAdLoadInnerListener.onItemLoaded(mAdInfo, instance);
        }
    }

    public void setAdLoadListener(AdLoadListener innerAdLoadListener) {
        mAdLoadInnerListener = innerAdLoadListener;
    }
}
