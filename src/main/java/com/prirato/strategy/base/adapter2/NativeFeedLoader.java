/*
 * Turns a network's native feed ads of type T into indexed feeds, rendered views and tracked show,
 * click and close events. When the load listener reports success, copyFeedList refreshes the
 * cached list from the subclass's getFeedList, feeds that skipAd rejects are dropped and
 * reindexed, and the adapter then reports either loaded or failed. Views are built by picking a
 * layout (multi-style first, then the single layout, then the policy), inflating it, letting the
 * subclass bind it, and attaching an impression tracker that reports one show per view. Show,
 * click and close events are deduplicated per feed in lazily created lists, sent to the ads
 * tracker and forwarded to the optional AdUnitCallback. A first show with a callback may wrap the
 * feed's cached view in a Lottie overlay.
 */
package com.prirato.strategy.base.adapter2;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.prirato.strategy.base.animation.ResultCallback;
import com.prirato.strategy.base.lineitem.AnimationConfig;
import com.prirato.strategy.base.listener.AdEventListener;
import com.prirato.strategy.base.listener.AdUnitCallback;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.tornerel.ads.core.api.ad.nativead.layout.InteractiveArea;
import com.tornerel.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.InnerTrackItem;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ViewUtil;
import com.tornerel.ads.core.internal.impression.ImpressionTracker;
import com.tornerel.ads.core.internal.impression.SimpleImpressionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must supply getFeedList and getView, and may override getFeedData and getFeedType to
 * describe each network ad.
 */
public abstract class NativeFeedLoader<T> extends BaseAdapter {

    public NativeFeedLoader(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    /**
     * Requested ad count; getCount turns zero or a negative value into 1, so setCount(-3) still
     * requests one ad.
     */
    public int count = 1;

    public NativeAdLayout nativeLayout;

    public MultiStyleNativeAdLayout multiStyleLayout;
    public INativeAdLayoutPolicy layoutPolicy;

    /**
     * Cached snapshot of the subclass's list, replaced only inside copyFeedList while
     * feedListDirty is set.
     */
    public List<Feed<T>> feedList;
    /**
     * Per-feed event history, each list created on its first event; contains() uses equals, so
     * equal feeds count as one.
     */
    public List<Feed> shownFeeds, clickedFeeds, closedFeeds;
    /**
     * Memoizes content info per origin data so getFeedData runs at most once per key; the null key
     * is allowed and is used by the null-feed click path.
     */
    public Map<T, FeedData> feedDataCache = new HashMap<>();
    public AdUnitCallback callback;
    /**
     * Set by onAdLoaded so the next copyFeedList fetches a fresh list instead of reusing the
     * previous one.
     */
    public boolean feedListDirty;

    public FeedAdListener feedAdListener = new FeedAdListener() {
        @Override
        public void onAdLoaded() {
            // The flag is set before copying so copyFeedList pulls the newly loaded list from the
            // subclass.
            feedListDirty = true;
            copyFeedList();
            if (feedList != null) {
                // Skipped feeds are collected first and removed afterwards, since removing while
                // iterating feedList would throw a concurrent modification error.
                List<Feed<T>> skipList = new ArrayList<>();
                String skipInteractionTypes = "";
                for (Feed<T> feed : feedList) {
                    AdContentInfo fd = innerGetFeedData(feed.getOriginData());
                    if (fd != null && skipAd(fd)) {
                        LogUtil.e(TAG, "skipAd: " + fd);
                        skipList.add(feed);
                        // Builds a comma-separated list; two skipped types A and B give "A, B, ",
                        // which is trimmed to "A, B" before it goes into the error.
                        skipInteractionTypes += fd.getInteractionType().name() + ", ";
                    }
                }
                feedList.removeAll(skipList);
                // Renumbers after removal so indexes stay contiguous: with three feeds and the
                // middle one skipped, the last goes from 2 to 1.
                for (Feed<T> feed : feedList) {
                    feed.setFeedIndex(feedList.indexOf(feed));
                }
                // Fails only when nothing is left, which also covers a list that was empty from
                // the start; the message then ends after the colon.
                if (feedList.isEmpty()) {
                    if (skipInteractionTypes.endsWith(", ")) {
                        skipInteractionTypes = skipInteractionTypes.substring(0, skipInteractionTypes.length() - 2);
                    }
                    notifyAdLoadFailed(AdError.INTERNAL_ERROR()
                            .appendError("Skip ad by interaction type: " + skipInteractionTypes));
                } else {
                    LogUtil.d(TAG, "Loaded Ad Count: " + feedList.size());
                    notifyAdLoaded();
                }
            } else {
                // A null list from the subclass is still reported as loaded, and
                // getLoadedFeedListCount then yields 0.
                notifyAdLoaded();
            }
        }

        @Override
        public void onAdFailedToLoad(AdError error) {
            notifyAdLoadFailed(error);
        }

        @Override
        public void onAdShown(@Nullable Feed feed) {
            handleAdShown(feed);
        }

        @Override
        public void onAdClosed(@Nullable Feed feed) {
            handleAdClosed(feed);
        }

        @Override
        public void onAdClicked(@Nullable Feed feed) {
            handleAdClicked(feed);
        }
    };

    @Override
    public boolean innerLoadAd() {
        LogUtil.d(TAG, "Request Ad Count: " + getCount());
        return super.innerLoadAd();
    }

    public List<Feed<T>> innerGetFeedList() {
        // The feed is marked consumed before the copy is returned; callers get a new ArrayList, so
        // changing it leaves feedList untouched.
        setConsumed();
        return copyFeedList();
    }

    public View innerGetView(T data) {
        if (data == null)
            return null;

        FeedType feedType = getFeedType(data);
        // Layout priority is the multi-style layout for this feed type, then the single layout,
        // then the policy; the first that gives a non-null layout wins.
        NativeAdLayout nativeAdLayout = multiStyleLayout != null ?
                multiStyleLayout.getLayout(feedType, mLineItem) : null;

        if (nativeAdLayout == null) {
            nativeAdLayout = nativeLayout;
        }

        if (nativeAdLayout == null && layoutPolicy != null) {
            nativeAdLayout = layoutPolicy.getNativeAdLayout(mLineItem);
        }

        if (nativeAdLayout == null) {
            LogUtil.d(TAG, "getView() Return Null, Please setNativeAdLayout() Or use getAdView(NativeAdLayout)");
            return null;
        }

        // The shared layout is copied so each view inflates its own instance; the two-argument
        // overload below uses the caller's layout as given.
        return createAdView(data, feedType, nativeAdLayout.copy());
    }

    public View innerGetView(T data, NativeAdLayout nativeAdLayout) {
        if (data != null && nativeAdLayout != null) {
            return createAdView(data, getFeedType(data), nativeAdLayout);
        }
        LogUtil.d(TAG, "getView() Return Null, Please setNativeAdLayout() Or use getAdView(NativeAdLayout)");
        return null;
    }

    public FeedAdListener getFeedAdListener() {
        return feedAdListener;
    }

    public FeedData innerGetFeedData(T data) {
        // On a miss, getFeedData is called; a null result or any Exception or Error becomes an
        // empty FeedData, which is cached so a failing subclass is not called again for that key.
        if (!feedDataCache.containsKey(data)) {
            FeedData fd;
            try {
                fd = getFeedData(data);
                if (fd == null) {
                    fd = new FeedData();
                }
            } catch (Exception | Error e) {
                fd = new FeedData();
            }
            feedDataCache.put(data, fd);
        }
        return feedDataCache.get(data);
    }

    /**
     * Default content info is empty; subclasses override it to describe the network ad.
     */
    public FeedData getFeedData(T data) {
        return new FeedData();
    }

    /**
     * Default type used for the multi-style layout lookup and for logging.
     */
    public FeedType getFeedType(@NonNull T data) {
        return FeedType.LARGE_IMAGE;
    }

    @Override
    public void notifyAdLoadFailed(AdError error) {
        super.notifyAdLoadFailed(error);

        if (callback != null) {
            callback.onAdFailedToLoad(mLineItem.getAdId(), error);
        }
    }

    @Override
    public void notifyAdLoaded() {
        super.notifyAdLoaded();
        // The loaded count comes from the current list size, read after super has run;
        // copyFeedList may refetch first if still dirty.
        mLineItem.setLoadedCount(getLoadedFeedListCount());

        notifyAdLoadedImpl();

        if (callback != null) {
            callback.onAdLoaded(mLineItem.getAdId());
        }
    }

    public abstract List<Feed<T>> getFeedList();

    /**
     * The plain notification path carries no feed, so it takes the null branch of handleAdClicked.
     */
    @Override
    public void notifyAdClicked() {
        handleAdClicked(null);
    }

    private void handleAdClicked(Feed feed) {
        // The base notification runs for every click, repeats included; only the tracking below is
        // deduplicated.
        super.notifyAdClicked();
        if (feed == null) {
            LogUtil.d(TAG, "# Ad Clicked");
            // With no feed, the tracked content info is whatever is cached under the null key.
            AdContentInfo fd = innerGetFeedData(null);
            fd.setNetworkAd(null);
            TorneRelAdsTracker.getInstance().trackAdClicked(InnerTrackItem.create()
                    .setLineItem(mLineItem)
                    .setSecondaryLineItem(getSecondaryLineItem())
                    .setLineItemRequestId(getLineItemRequestId())
                    .setAdContentInfo(fd));
        } else {
            if (clickedFeeds == null) clickedFeeds = new ArrayList<>();
            if (!clickedFeeds.contains(feed)) {
                LogUtil.d(TAG, "# Ad Clicked");
                clickedFeeds.add(feed);

                int duration = 0;
                try {
                    // The show time recorded in handleAdShown gives the click duration: shown at
                    // 1000 and clicked at 3500 makes 2500 ms; with no recorded show it stays 0.
                    long clickTime = getStatus().getShowTime(feed.getOriginData());
                    if (clickTime > 0) {
                        duration = (int) (System.currentTimeMillis() - clickTime);
                        LogUtil.d(TAG, "click duration: " + duration + "ms");
                    }
                    AdContentInfo fd = feed.getFeedData();
                    fd.setNetworkAd(feed.getOriginData());
                    TorneRelAdsTracker.getInstance().trackAdClicked(InnerTrackItem.create()
                            .setLineItem(mLineItem)
                            .setSecondaryLineItem(getSecondaryLineItem())
                            .setLineItemRequestId(getLineItemRequestId())
                            .setSceneId(feed.getSceneId())
                            .setAdContentInfo(fd)
                            .setFeedIndex(feed.getFeedIndex())
                            .setDuration(duration));
                } catch (Exception | Error e) {
                    // A tracking failure is only printed, so the callback below still runs.
                    e.printStackTrace();
                }
            } else {
                LogUtil.d(TAG, "# Ad Clicked Again");
            }
        }
        // The callback fires for every click, including repeats and the null-feed path.
        if (callback != null) {
            callback.onAdClickedFeed(mLineItem.getAdId(), feed);
        }
    }

    @Override
    public void notifyAdShown() {
        handleAdShown((Feed) null);
    }

    /**
     * A feed's first show marks it shown, notifies the callback and may play an animation. Repeat
     * shows are only logged. The animation runs only when a callback is set and a feed is shown.
     */
    private void handleAdShown(Feed feed) {
        super.notifyAdShown();
        if (feed == null) {
            LogUtil.d(TAG, "# Ad Shown");
            getStatus().markShown((Object) null);
            if (callback != null) {
                callback.onAdShownFeed(mLineItem.getAdId(), null);
            }
        } else {
            if (shownFeeds == null) shownFeeds = new ArrayList<>();
            if (!shownFeeds.contains(feed)) {
                LogUtil.d(TAG, "# Ad Shown");
                // Recording the show time here is what lets handleAdClicked compute a click
                // duration later.
                getStatus().markShown(feed.getOriginData());
                shownFeeds.add(feed);

                if (callback != null) {
                    callback.onAdShownFeed(mLineItem.getAdId(), feed);
                    playAnimationIfConfigured(feed);
                }
            } else {
                LogUtil.d(TAG, "# Ad Shown Again");
            }
        }
    }

    @Override
    public void notifyAdClosed() {
        handleAdClosed(null);
    }

    private void handleAdClosed(Feed feed) {
        // Unlike the show path, the close callback below fires for repeats and for a null feed
        // too.
        super.notifyAdClosed();
        if (feed == null) {
            LogUtil.d(TAG, "# Ad Closed");
        } else {
            if (closedFeeds == null) closedFeeds = new ArrayList<>();
            if (!closedFeeds.contains(feed)) {
                LogUtil.d(TAG, "# Ad Closed");
                closedFeeds.add(feed);
            } else {
                LogUtil.d(TAG, "# Ad Closed Again");
            }
        }

        if (callback != null) {
            callback.onAdFeedEvent(mLineItem.getAdId(), feed);
        }
    }

    private View createAdView(final T data, final FeedType feedType, @NonNull NativeAdLayout nativeAdLayout) {
        LogUtil.d(TAG, "FeedType: " + feedType.name());
        // The layout is inflated before getView so the subclass binds into inflated views; an
        // unset interactive area defaults to the whole ad.
        nativeAdLayout.inflate(mContext);
        if (nativeAdLayout.getInteractiveArea() == null) {
            nativeAdLayout.setInteractiveArea(InteractiveArea.All());
        }
        View view = getView(data, feedType, nativeAdLayout);

        // One tracker per view, destroyed on its first impression so each view reports the show
        // only once.
        final ImpressionTracker impressionTracker = new ImpressionTracker(mContext);
        impressionTracker.setIsInnerAdapter(true);

        impressionTracker.track(view, new SimpleImpressionInterface() {
            @Override
            public void recordImpression(View view) {
                impressionTracker.destroy();
                getStatus().markImpression(data);

                // The feed is looked up in a fresh copy so its index and scene match the current
                // list; if it is not found the index is -1 and the content info comes from the
                // cache.
                Feed feed = Feed.findFeed(data, NativeFeedLoader.this.copyFeedList());
                int showIndex = feed != null ? feed.getFeedIndex() : -1;
                AdContentInfo fd = feed != null ? feed.getFeedData() : innerGetFeedData(data);

                try {
                    // A failure to attach the network ad is printed, and the show is still
                    // tracked.
                    fd.setNetworkAd(feed != null ? feed.getOriginData() : null);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }

                TorneRelAdsTracker.getInstance().trackAdCallShow(InnerTrackItem.create()
                        .setLineItem(mLineItem)
                        .setSecondaryLineItem(getSecondaryLineItem())
                        .setLineItemRequestId(getLineItemRequestId())
                        .setSceneId(feed != null ? feed.getSceneId() : null)
                        .setAdContentInfo(fd)
                        .setFeedIndex(showIndex));
            }
        });
        return view;
    }

    public abstract View getView(@NonNull T data, FeedType feedType, NativeAdLayout nativeAdLayout);

    /**
     * Synchronized so a refresh and its reindexing are not interleaved across threads; the flag is
     * cleared before fetching so one load causes one refetch.
     */
    private synchronized List<Feed<T>> copyFeedList() {
        if (feedListDirty) {
            feedListDirty = false;
            this.feedList = getFeedList();
        }
        if (feedList != null) {
            for (Feed<T> feed : feedList) {
                feed.setFeedIndex(feedList.indexOf(feed));
            }
            // Always returns a new list, empty when feedList is null, so callers never receive
            // null or the cached list itself.
            return new ArrayList<>(feedList);
        }
        return new ArrayList<>();
    }

    public int getLoadedFeedListCount() {
        return copyFeedList().size();
    }

    public int getCount() {
        return count > 0 ? count : 1;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNativeAdLayout(NativeAdLayout nativeAdLayout) {
        this.nativeLayout = nativeAdLayout;
    }

    public void setNativeAdLayout(MultiStyleNativeAdLayout multiStyleLayout) {
        this.multiStyleLayout = multiStyleLayout;
    }

    public void setNativeAdLayout(INativeAdLayoutPolicy policy) {
        this.layoutPolicy = policy;
    }

    /**
     * Stores the AdUnitCallback that the load and event handlers forward to; setAdListener below
     * is empty, so an AdEventListener has no effect here.
     */
    public void setFeedAdListener(AdUnitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setAdListener(AdEventListener adEventListener) {
    }

    // 判断是否需要播放动画
    private void playAnimationIfConfigured(Feed feed) {
        AnimationConfig config = mLineItem.getExtraConfig().getAnimationConfig();

        // The animation runs only when the line item's config has a non-empty URL.
        if (config != null && !TextUtils.isEmpty(config.getUrl())) {
            LogUtil.d(TAG, "Animation url : " + config.getUrl());
            wrapWithAnimation(config.getUrl(), feed);
        } else {
            LogUtil.d(TAG, "No animation config, no need to add");
        }
    }

    // 使用LottieAnimationView 包裹视图并播放动画
    private void wrapWithAnimation(String url, Feed feed) {
        LogUtil.d(TAG, "addAnimationEffect");
        // This needs a non-null feed with a cached view.
        View rootView = feed.getCachedView();

        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The parent is read before removal, since removeFromParent detaches the view from it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            LogUtil.d(TAG, "RootView has parent.");

            // The original slot index and layout params are saved before removal so the wrapper
            // takes the same position and layout params in the parent.
            int index = parent.indexOfChild(rootView);
            ViewGroup.LayoutParams originalParams = rootView.getLayoutParams();
            ViewUtil.removeFromParent(rootView);
            // Inside the wrapper the view gets FrameLayout params with its old width and height,
            // while the original params object goes to the wrapper at the old index.
            rootView.setLayoutParams(new FrameLayout.LayoutParams(originalParams.width, originalParams.height));

            setupLottieAnimation(frameLayout, url, rootView);
            parent.addView(frameLayout, index, originalParams);
        } else {
            LogUtil.d(TAG, "RootView has't parent.");
            // With no parent, the wrapper holds the view and animation but is not attached to any
            // hierarchy by this code.
            setupLottieAnimation(frameLayout, url, rootView);
        }

    }

    private void setupLottieAnimation(FrameLayout frameLayout, String url, View rootView) {
        // The ad view is added first and the animation second, so the animation draws on top.
        frameLayout.addView(rootView);

        LottieAnimationView animationView = new LottieAnimationView(mContext);
        // Sized from the view's current width and height, which are 0 if it has not been laid out
        // yet.
        animationView.setLayoutParams(new FrameLayout.LayoutParams(rootView.getWidth(), rootView.getHeight()));
        // The URL serves as both the animation source and its cache key.
        animationView.setAnimationFromUrl(url, url);
        configureAnimationView(animationView);

        frameLayout.addView(animationView);
        animationView.playAnimation();
    }

    private void configureAnimationView(LottieAnimationView animationView) {
        // Load failures are printed instead of thrown.
        animationView.setFailureListener(
                (ResultCallback) result -> ((Throwable) result).printStackTrace());

        // The listener returns false, so it consumes no touch events.
        animationView.setOnTouchListener((view, event) -> false);
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                LogUtil.d(TAG, "onAnimationCancel");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.d(TAG, "onAnimationEnd");
                // The overlay is hidden after one playback so it no longer covers the ad.
                animationView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                LogUtil.d(TAG, "onAnimationRepeat");
            }

            @Override
            public void onAnimationStart(Animator animation) {
                LogUtil.d(TAG, "onAnimationStart");
            }
        });
    }
}
