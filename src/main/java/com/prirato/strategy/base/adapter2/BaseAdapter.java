/*
 * Drives one line item's ad through header bidding, loading, showing and teardown, and keeps its
 * progress in a shared AdStatus. Network code reports back through the two listeners built in the
 * constructor, which route into the private and public notify methods. innerHeaderBidding and
 * innerLoadAd each post their network call to the main looper and arm a timeout message, and
 * AdapterHandler turns that message into a failure unless a result cancels it first. For a line
 * item in SHUFFLE load mode, a successful bid starts the load by itself. Subclasses supply loadAd
 * and destroy and may override the hook methods near the end.
 */
package com.prirato.strategy.base.adapter2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.lifecycle.ActivityMonitor;
import com.prirato.strategy.base.lineitem.LineItemConfig;
import com.prirato.strategy.base.listener.AdEventListener;
import com.prirato.strategy.base.listener.InnerHeaderBiddingListener;
import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingResponse;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.model.LoadMode;
import com.tornerel.ads.core.api.model.SecondaryLineItem;
import com.tornerel.ads.core.api.tracker.InnerTrackItem;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

import java.lang.ref.WeakReference;
import java.util.UUID;

public abstract class BaseAdapter extends AdAdapter {

    /**
     * What codes for AdapterHandler, one per kind of timeout, so a result can cancel only its own
     * pending timeout with removeMessages.
     */
    public static final int MSG_LOAD_TIMEOUT = 0x1002;
    public static final int MSG_HEADER_BIDDING_TIMEOUT = 0x1003;

    /**
     * This initializer runs before the constructor body, and the constructor's first call is
     * setTag(), so an override can replace the tag.
     */
    public String TAG = getClass().getSimpleName();

    public NetworkConfigs mNetworkConfigs;
    public Context mContext;
    public AdStatus mStatus;
    public Handler mUIHandler;
    public LineItemConfig mLineItem;
    public SecondaryLineItem mSecondaryLineItem;
    public AdEventListener mInnerAdListener;
    public AdListener mAdListener;
    public InnerHeaderBiddingListener mInnerHeaderBiddingListener;
    public HeaderBiddingListener mHeaderBiddingListener;
    public String mLineItemRequestId;
    public String mAdUnitRequestId;
    public String mSceneId;
    /**
     * Set on each bid success and cleared at the start of each bidding round; win and loss notices
     * are sent only while it is non-null.
     */
    public HeaderBiddingResponse mBidResponse;
    /**
     * Guards win and loss together, so for one bid response at most one of the two notices is
     * sent. It is reset on each bid success.
     */
    public boolean mHasNotifyBidResult;
    /**
     * Guards the show-time win notice separately from mHasNotifyBidResult, so one response can get
     * both a win or loss notice and a show notice.
     */
    public boolean mHasNotifyBidShow;
    public LifecycleListener mLifecycleListener;
    /**
     * Set by innerDestroy at once, while destroy() itself runs later on the main looper.
     */
    public boolean mIsDestroyed;

    public AdConfig mAdConfig;

    /**
     * The line item must be a LineItemConfig or the cast throws. The status tag joins the ad
     * unit's key prefix and suffix with an underscore, so prefix "a" and suffix "b" give "a_b".
     */
    public BaseAdapter(Context context, ILineItem lineItem) {
        setTag();
        this.mContext = context;
        mLineItem = (LineItemConfig) lineItem;
        mLineItem.setNetworkSdkVersion(getNetworkSdkVersion());
        mLineItem.setMediationVersion(getMediationVersion());
        LogUtil.d(TAG, "LineItem is: " + mLineItem.describe());
        mStatus = new AdStatus(mLineItem);
        mStatus.setTag(mLineItem.getAdUnit().getKeyPrefix().concat("_").concat(mLineItem.getAdUnit().getKeySuffix()));
        // The handler needs mStatus and mLineItem through the adapter, so it is built last.
        mUIHandler = new AdapterHandler(this);

        // Subclasses get this through getHeaderBiddingListener and report bid results to it.
        mHeaderBiddingListener = new HeaderBiddingListener() {
            @Override
            public void onBidFailed(AdError error) {
                notifyHeaderBiddingFailed(error);
            }

            @Override
            public void onBidSuccess(HeaderBiddingResponse response) {
                notifyHeaderBiddingSuccess(response);
            }
        };
        // A loaded ad goes through the interaction-type skip check before it counts as loaded, so
        // a filtered ad is reported as a load failure instead.
        mAdListener = new AdListener() {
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
        };
    }

    private void notifyAdLoading() {
        LogUtil.d(TAG, "# Ad Loading");
        getStatus().markLoading();
    }

    private void notifyHeaderBidding() {
        LogUtil.d(TAG, "HeaderBidding...");
        getStatus().markHeaderBidding();
    }

    /**
     * Cancels the pending bid timeout first, so that timeout cannot report this round a second
     * time. The spent time is read after markHeaderBiddingFailed so it covers the whole round.
     */
    private void notifyHeaderBiddingFailed(AdError error) {
        mUIHandler.removeMessages(MSG_HEADER_BIDDING_TIMEOUT);
        getStatus().markHeaderBiddingFailed(error);
        error.setLineItem(mLineItem);
        error.setLineItemFailedSpentTime(getStatus().getHeaderBiddingFailedSpentTime());
        LogUtil.e(TAG, "HeaderBidding Failed, Error is:\n" + error);
        if (mInnerHeaderBiddingListener != null) {
            mInnerHeaderBiddingListener.onHeaderBiddingFailed(mLineItem.getAdId(), error);
        }
    }

    /**
     * Resetting both notice flags lets the new response receive its own win, loss and show
     * notices.
     */
    private void notifyHeaderBiddingSuccess(HeaderBiddingResponse response) {
        mUIHandler.removeMessages(MSG_HEADER_BIDDING_TIMEOUT);
        mBidResponse = response;
        mHasNotifyBidResult = false;
        mHasNotifyBidShow = false;
        LogUtil.d(TAG, "HeaderBidding Success: " + response);
        getStatus().markHeaderBiddingSuccess();
        if (mInnerHeaderBiddingListener != null) {
            mInnerHeaderBiddingListener.onHeaderBiddingSuccess(mLineItem.getAdId(), response);
        }
        long duration = getStatus().getHeaderBiddingSpentTime();
        LogUtil.d(TAG, "HeaderBidding Success SpentTime is " + duration + "ms");
        // In SHUFFLE mode the load starts right after bidding. innerLoadAd still checks canLoad
        // and returns false if loading is not allowed.
        if (mLineItem.getAdUnit().getLoadMode().getMode() == LoadMode.Mode.SHUFFLE) {
            innerLoadAd();
        }
        TorneRelAdsTracker.getInstance().trackAdLoadedOnly(InnerTrackItem.create()
                .setLineItem(mLineItem)
                .setSecondaryLineItem(getSecondaryLineItem())
                .setLineItemRequestId(getLineItemRequestId())
                .setAdUnitRequestId(getAdUnitRequestId())
                .setDuration(duration)
                .setAdContentInfo(getAdContentInfo())
        );
    }

    /**
     * Runs from notifyAdShown. A subclass hook that throws is caught so the show callback still
     * completes.
     */
    private void notifyHeaderBiddingWinShow() {
        if (mLineItem.isHeaderBidding() && !mHasNotifyBidShow) {
            mHasNotifyBidShow = true;
            BidWinNotice notice = BidWinNotice.Builder(BidWinNotice.WinType.SHOW)
                    .setBidResponse(mBidResponse)
                    .build();
            LogUtil.d(TAG, "NotifyHeaderBiddingWin: " + notice);
            try {
                notifyHeaderBiddingWin(notice);
            } catch (Error | Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setAdUnitRequestId(String adUnitRequestId) {
        this.mAdUnitRequestId = adUnitRequestId;
    }

    private void setHeaderBiddingConsumed() {
        getStatus().markHeaderBiddingConsumed();
    }

    /**
     * A new bid round is allowed only when no ad is ready, no bid is ready, and the status allows
     * bidding.
     */
    public boolean canHeaderBidding() {
        return !innerIsReady() && !innerIsHeaderBiddingReady() && getStatus().canHeaderBidding();
    }

    /**
     * A header-bidding item may load only once its bid is ready. A normal item only needs to have
     * no ready ad.
     */
    public boolean canLoad() {
        if (mLineItem.isHeaderBidding()) {
            boolean canLoadBidding = innerIsHeaderBiddingReady() && !innerIsReady() && getStatus().canLoad();
            LogUtil.d(TAG, "# canLoadBidding : " + canLoadBidding);
            return canLoadBidding;
        }
        boolean canLoadNormal = !innerIsReady() && getStatus().canLoad();
        LogUtil.d(TAG, "# canLoadNormal : " + canLoadNormal);
        return canLoadNormal;
    }

    /**
     * A fresh lowercase random UUID for each bid round, each normal load, and each auto-refreshed
     * load, used to join tracking events.
     */
    public void generateLineItemRequestId() {
        mLineItemRequestId = UUID.randomUUID().toString().toLowerCase();
        LogUtil.d(TAG, "LineItem RequestId is: " + mLineItemRequestId);
    }

    public void logLoadSpentTime() {
        // The spent time is divided by 1000 for seconds, so 1500 becomes 1.5.
        float duration = (float) getStatus().getLoadSpentTime() / 1000;
        LogUtil.d(TAG, "Load Success SpentTime is " + duration + "s");
    }

    /**
     * The timeout flag is true only when AdapterHandler has already timed this load out, so the
     * log marks a failure that arrived late. The flag is then cleared so later callbacks are not
     * treated as late.
     */
    public void notifyAdLoadFailed(AdError error) {
        if (getStatus().isLoadTimeout()) {
            LogUtil.d(TAG, "# Ad Failed After MaxLoadTime");
        }
        mUIHandler.removeMessages(MSG_LOAD_TIMEOUT);
        getStatus().setLoadTimeout(false);
        getStatus().markLoadFailed(error);
        error.setLineItem(mLineItem);
        error.setLineItemFailedSpentTime(getStatus().getLoadFailedSpentTime());
        LogUtil.e(TAG, "Load Failed, Error is:\n" + error);
    }

    /**
     * Only cancels the load timeout. Status is not changed here, unlike notifyAdLoadedImpl.
     */
    public void notifyAdLoaded() {
        mUIHandler.removeMessages(MSG_LOAD_TIMEOUT);
    }

    /**
     * Three cases. While loading, the ad is simply marked loaded. Outside loading after a timeout,
     * a late result is accepted and the flag is cleared. Outside loading with no timeout, the
     * network refreshed by itself, so a new request id is made and a request event is tracked.
     */
    public void notifyAdLoadedImpl() {
        if (!getStatus().isLoading()) {
            if (getStatus().isLoadTimeout()) {
                LogUtil.d(TAG, "# Ad Loaded After MaxLoadTime");
                getStatus().setLoadTimeout(false);
                getStatus().markLoaded();
                logLoadSpentTime();
            } else {
                LogUtil.d(TAG, "# Ad Auto Request Loaded");
                getStatus().markAutoRequestLoaded();
                generateLineItemRequestId();
                TorneRelAdsTracker.getInstance().trackAdRequest(InnerTrackItem.create()
                        .setLineItem(mLineItem)
                        .setLineItemRequestId(getLineItemRequestId())
                        .setAdUnitRequestId(getAdUnitRequestId())
                );

            }
        } else {
            LogUtil.d(TAG, "# Ad Loaded");
            getStatus().markLoaded();
            logLoadSpentTime();
        }
    }

    /**
     * In this class, showing only sends the one-time show win notice for header-bidding items.
     */
    public void notifyAdShown() {
        notifyHeaderBiddingWinShow();
    }

    public void setAdConfig(AdConfig adConfig) {
        mAdConfig = adConfig;
    }

    public AdConfig getAdConfig() {
        return mAdConfig;
    }

    @Override
    public void setAdListener(AdEventListener adListener) {
        mInnerAdListener = adListener;
    }

    public void setCallShow() {
        LogUtil.d(TAG, "# setCallShow");
        getStatus().markCallShow();
    }

    public void setConsumed() {
        LogUtil.d(TAG, "# setConsumed");
        getStatus().markConsumed();
        mLineItem.clearUpdatedEcpm();
    }

    @Override
    public void setHeaderBiddingListener(InnerHeaderBiddingListener listener) {
        this.mInnerHeaderBiddingListener = listener;
    }

    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        mNetworkConfigs = networkConfigs;
    }

    /**
     * Null or empty ids are ignored, so the previous scene id stays.
     */
    public void setSceneId(String sceneId) {
        if (!TextUtils.isEmpty(sceneId)) {
            mSceneId = sceneId;
            LogUtil.d(TAG, "setSceneId: " + sceneId);
        }
    }

    public void setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
        this.mSecondaryLineItem = secondaryLineItem;
    }

    public void setShow() {
        LogUtil.d(TAG, "# setShow");
        getStatus().markShown();
    }

    /**
     * Returns null when no per-adapter configs were set.
     */
    public <C> C getNetworkConfig(Class<C> configClass) {
        return mNetworkConfigs != null ? mNetworkConfigs.getNetworkConfig(configClass) : null;
    }

    /**
     * Falls back to the global config when no per-adapter configs were set.
     */
    public <C> C getNetworkConfigOrGlobal(Class<C> configClass) {
        return mNetworkConfigs != null ? mNetworkConfigs.getNetworkConfigOrGlobal(configClass) :
                NetworkConfigs.getGlobalNetworkConfig(configClass);
    }

    public NetworkConfigs getNetworkConfigs() {
        return mNetworkConfigs;
    }

    public AdContentInfo getAdContentInfo() {
        return getAdContentInfo(null);
    }

    /**
     * Asks the matching ad-type accessor for its data and casts it. If the adapter matches no
     * type, or the accessor returns null, an empty AdContentInfo is used. If the cast or the
     * accessor throws, one is used too. So every shown path returns a non-null object.
     */
    public AdContentInfo getAdContentInfo(Feed<?> feed) {
        AdContentInfo adContentInfo = null;
        try {
            Object networkAd = null;
            if (this instanceof BannerAdapter) {
                networkAd = ((BannerAdapter) this).innerGetBannerData();
                adContentInfo = (AdContentInfo) networkAd;
            } else if (this instanceof InterstitialAdapter) {
                networkAd = ((InterstitialAdapter) this).innerGetInterstitialData();
                adContentInfo = (AdContentInfo) networkAd;
            } else if (this instanceof NativeFeedLoader) {
                networkAd = ((NativeFeedLoader) this).innerGetFeedData(feed == null ? null : feed.getOriginData());
                adContentInfo = (AdContentInfo) networkAd;
            } else if (this instanceof AbstractRewardedAd) {
                networkAd = ((AbstractRewardedAd) this).innerGetRewardedVideoData();
                adContentInfo = (AdContentInfo) networkAd;
            } else if (this instanceof AbstractSplashAd) {
                networkAd = ((AbstractSplashAd) this).innerGetSplashData();
                adContentInfo = (AdContentInfo) networkAd;
            }
            if (networkAd == null) {
                adContentInfo = new AdContentInfo();
            }
        } catch (Error | Exception e) {
            adContentInfo = new AdContentInfo();
        } finally {
            // Attach the feed's origin data, or else the network ad, to the content info
            try {
                if (adContentInfo != null) {
                    Object networkAd;
                    if (feed != null) {
                        Object originData = feed.getOriginData();
                        networkAd = originData;
                    } else {
                        Object feedAd = getNetworkAd();
                        networkAd = feedAd;
                    }
                    Object object = networkAd;
                    adContentInfo.setNetworkAd(object);
                }
            } catch (Error | Exception e) {
            }
        }
        return adContentInfo;
    }

    /**
     * destroy() is posted rather than called, so load or bid runnables already queued on the main
     * looper run before it. mIsDestroyed is true as soon as this returns.
     */
    @Override
    public void innerDestroy() {
        LogUtil.d(TAG, "# Destroy");
        ActivityMonitor.getInstance().unregister(mLifecycleListener);
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseAdapter.this.destroy();
                } catch (Error | Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mIsDestroyed = true;
    }

    /**
     * Returns whether a round was started, not whether it succeeded. Both request ids are set
     * here, and a header-bidding load reuses them.
     */
    @Override
    public boolean innerHeaderBidding() {
        boolean canHeaderBidding = canHeaderBidding();
        if (canHeaderBidding) {
            mBidResponse = null;
            LogUtil.d(TAG, "Can HeaderBidding");
            notifyHeaderBidding();
            generateLineItemRequestId();
            setAdUnitRequestId(mLineItem.getAdUnit().getRequestId());
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Both values are in seconds, so the default 10 becomes 10000 ms. The
                        // timeout is armed on the main thread just before headerBidding() so the
                        // two start together.
                        mUIHandler.sendEmptyMessageDelayed(MSG_HEADER_BIDDING_TIMEOUT, getMaxHeaderBiddingTime() * 1000);
                        headerBidding();
                    } catch (Error | Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return canHeaderBidding;
    }

    /**
     * Returns whether the load was started. Header-bidding items keep the request ids from their
     * bidding round, so bid and load events share them.
     */
    @Override
    public boolean innerLoadAd() {
        boolean canLoad = canLoad();
        if (canLoad) {
            LogUtil.d(TAG, mLineItem.isHeaderBidding() ? "# Load Ad From HeaderBidding" : "# Load Ad");
            notifyAdLoading();
            if (!mLineItem.isHeaderBidding()) {
                generateLineItemRequestId();
                setAdUnitRequestId(mLineItem.getAdUnit().getRequestId());
            }
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The lifecycle listener is fetched once and kept, and it is registered on
                        // each load; innerDestroy unregisters it.
                        if (mLifecycleListener == null) {
                            mLifecycleListener = getLifecycleListener();
                        }
                        if (mLifecycleListener != null) {
                            ActivityMonitor.getInstance().register(mLifecycleListener);
                        }
                    } catch (Error | Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        getStatus().setLoadTimeout(false);
                        // A load timeout left from an earlier attempt is cleared first. Then the
                        // timer is armed, 30 s by default, which is 30000 ms.
                        mUIHandler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, getMaxLoadTime() * 1000);
                        // Marks the bid consumed on every load. The log below is only written for
                        // header-bidding items.
                        setHeaderBiddingConsumed();
                        if (mLineItem.isHeaderBidding()) {
                            LogUtil.d(TAG, "# setHeaderBiddingConsumed");
                        }
                        loadAd();
                    } catch (Error | Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            LogUtil.d(TAG, "# innerLoadAd return false");
        }
        return canLoad;
    }

    /**
     * Sends at most one notice per bid response, and only for header-bidding items that hold a
     * response. The stored response is combined with the caller's win type and beat price.
     */
    @Override
    public void innerNotifyHeaderBiddingWin(BidWinNotice notice) {
        if (mLineItem.isHeaderBidding() && mBidResponse != null && !mHasNotifyBidResult) {
            mHasNotifyBidResult = true;
            BidWinNotice winNotice = BidWinNotice.Builder(notice.getWinType())
                    .setBidResponse(mBidResponse)
                    .setBeatPrice(notice.getBeatPrice())
                    .build();
            LogUtil.d(TAG, "NotifyHeaderBiddingWin: " + winNotice);
            try {
                notifyHeaderBiddingWin(winNotice);
            } catch (Error | Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same flag as the win path, so once a win was sent a loss is ignored, and the
     * reverse. A loss also marks the bid consumed.
     */
    @Override
    public void innerNotifyHeaderBiddingLoss(BidLossNotice notice) {
        if (mLineItem.isHeaderBidding() && mBidResponse != null && !mHasNotifyBidResult) {
            mHasNotifyBidResult = true;
            BidLossNotice lossNotice = BidLossNotice.Builder(notice.getLossType())
                    .setBidResponse(mBidResponse)
                    .setWinnerPrice(notice.getWinnerPrice())
                    .build();
            LogUtil.d(TAG, "NotifyHeaderBiddingLoss: " + notice);
            getStatus().markHeaderBiddingConsumed();
            try {
                notifyHeaderBiddingLoss(lossNotice);
            } catch (Error | Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ordering is decided by the line items, and the other adapter's line item must also be a
     * LineItemConfig.
     */
    @Override
    public int compareTo(@NonNull AdAdapter anotherAdapter) {
        return mLineItem.compareWith((LineItemConfig) anotherAdapter.getLineItem());
    }

    /**
     * Called at the very start of the constructor, while mContext, mLineItem and mStatus are still
     * null, so an override must not use them.
     */
    public void setTag() {
    }

    public LifecycleListener getLifecycleListener() {
        return null;
    }

    /**
     * The default reports ready so that status alone decides in innerIsReady.
     */
    public boolean isReady() {
        return true;
    }

    /**
     * The default reports bid-ready so that status alone decides in innerIsHeaderBiddingReady.
     */
    public boolean isHeaderBiddingReady() {
        return true;
    }

    public void headerBidding() {
    }

    @Override
    public String getNetworkSdkVersion() {
        return "";
    }

    @Override
    public String getMediationVersion() {
        return "";
    }

    /**
     * In seconds, and multiplied by 1000 when the timeout is armed.
     */
    public int getMaxLoadTime() {
        return 30;
    }

    /**
     * In seconds, and multiplied by 1000 when the bid timeout is armed.
     */
    public int getMaxHeaderBiddingTime() {
        return 10;
    }

    public int getNetworkId() {
        return mLineItem.getNetwork().getNetworkId();
    }

    /**
     * The filter is a comma-separated list of interaction type ids. With "1,3" and an id of 3 the
     * ad is skipped. Entries are compared as-is, so spaces stay part of each entry. A missing
     * filter, missing info or missing type never skips.
     */
    public boolean skipAd(AdContentInfo adContentInfo) {
        if (adContentInfo == null) {
            return false;
        }

        AdContentInfo.InteractionType interactionType = adContentInfo.getInteractionType();
        if (interactionType == null) {
            return false;
        }

        try {
            String interactionTypeFilter = mLineItem.getAdUnit().getSkipInteractionTypes();
            if (!TextUtils.isEmpty(interactionTypeFilter)) {
                String[] filters = interactionTypeFilter.split(",");
                for (String filter : filters) {
                    if (!String.valueOf(interactionType.getId()).equals(filter)) {
                        continue;
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A skipped ad is reported as an INTERNAL_ERROR load failure naming the interaction type. This
     * also cancels the load timeout and records the failure in status.
     */
    public void checkSkipAdAndNotifyResult() {
        AdContentInfo adContentInfo = getAdContentInfo();
        if (skipAd(adContentInfo)) {
            String errorMsg = "Skip ad by interaction type: " + adContentInfo.getInteractionType().name();
            notifyAdLoadFailed(AdError.INTERNAL_ERROR().appendError(errorMsg));
        } else {
            notifyAdLoaded();
        }
    }

    public abstract void loadAd();

    public abstract void destroy();

    public void notifyAdClicked() {
    }

    public void notifyAdClosed() {
    }

    public void notifyHeaderBiddingWin(BidWinNotice notice) {
    }

    public void notifyHeaderBiddingLoss(BidLossNotice notice) {
    }

    public HeaderBiddingListener getHeaderBiddingListener() {
        return mHeaderBiddingListener;
    }

    public AdListener getListener() {
        return mAdListener;
    }

    @Override
    public SecondaryLineItem getSecondaryLineItem() {
        return mSecondaryLineItem;
    }

    @Override
    public ILineItem getLineItem() {
        return mLineItem;
    }

    @Override
    public Object getNetworkAd() {
        return null;
    }

    @Override
    public String getAdUnitRequestId() {
        return mAdUnitRequestId;
    }

    @Override
    public AdStatus getStatus() {
        return mStatus;
    }

    @Override
    public String getLineItemRequestId() {
        return mLineItemRequestId;
    }

    @Override
    public String getSceneId() {
        return mSceneId;
    }

    /**
     * If isReady() throws, the result stays true and the status alone decides.
     */
    @Override
    public boolean innerIsReady() {
        boolean isLoaded = true;
        try {
            isLoaded = isReady();
        } catch (Error | Exception e) {
        }
        return getStatus().isReady() && isLoaded;
    }

    /**
     * If isHeaderBiddingReady() throws, the status alone decides.
     */
    @Override
    public boolean innerIsHeaderBiddingReady() {
        boolean isLoaded = true;
        try {
            isLoaded = isHeaderBiddingReady();
        } catch (Error | Exception e) {
        }
        return getStatus().isHeaderBiddingReady() && isLoaded;
    }

    @Override
    public boolean innerCanLoad() {
        return canLoad();
    }

    @Override
    public boolean innerCanHeaderBidding() {
        return canHeaderBidding();
    }

    /**
     * Runs on the main looper and holds the adapter weakly, so delayed timeout messages do not
     * keep it alive. A message for a collected adapter is dropped.
     */
    public static class AdapterHandler extends Handler {
        public WeakReference<BaseAdapter> adapter;

        public AdapterHandler(BaseAdapter adapter) {
            super(Looper.getMainLooper());
            this.adapter = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            BaseAdapter baseAdapter = adapter.get();
            if (baseAdapter == null) {
                return;
            }
            AdError error;
            switch (msg.what) {
                case MSG_LOAD_TIMEOUT:
                    error = AdError.TIMEOUT()
                            .appendError("# TimeOut After MaxLoadTime: " + baseAdapter.getMaxLoadTime() + "s");
                    // notifyAdLoadFailed clears the timeout flag, so the flag must be set after
                    // it. Setting it lets a late success or failure be seen as late.
                    baseAdapter.notifyAdLoadFailed(error);
                    baseAdapter.getStatus().setLoadTimeout(true);
                    break;
                case MSG_HEADER_BIDDING_TIMEOUT:
                    error = AdError.TIMEOUT()
                            .appendError("# TimeOut After MaxHeaderBiddingTime: " +
                                    baseAdapter.getMaxHeaderBiddingTime() + "s");
                    // No flag is kept for bid timeouts, so a bid result that arrives later is
                    // handled as a normal result.
                    baseAdapter.notifyHeaderBiddingFailed(error);
                    break;
            }
        }
    }
}
