/*
 * Adapts an AppLovin MAX native ad to the feed-list contract. loadAd first checks for the AppLovin
 * key and an Activity context, then waits for the helper's SDK-initialized callback before
 * building a MaxNativeAdLoader. That loader's listener stores the loaded view and MaxAd, wraps the
 * view in one Feed, and forwards load, failure and click events to the feed listener. getView puts
 * the ad view into a new container whose impression is reported as shown, and destroy releases the
 * stored MaxAd through the loader.
 */
package com.tornerel.ads.mediation.feedlist;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.ad.track.SimpleImpressionListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.mediation.helper.AppLovinMaxHelper;

import java.util.ArrayList;
import java.util.List;

public class AppLovinMaxFeedList extends CustomFeedList {
    public Context context;
    public ILineItem lineItem;
    /**
     * Created anew on each loadNativeAd call; null until loadAd has passed its checks and the SDK
     * has initialized.
     */
    public MaxNativeAdLoader nativeAdLoader;
    public View nativeAdView;
    /**
     * Assigned only in onNativeAdLoaded, so a non-null value means the loader that produced it
     * exists for destroy to use.
     */
    public MaxAd maxAd;
    public Feed<View> feed;

    public AppLovinMaxFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.context = context;
        this.lineItem = lineItem;

        // Only an Activity context triggers helper initialization here; a non-Activity context is
        // later rejected by loadAd.
        if (context instanceof Activity) {
            AppLovinMaxHelper.init((Activity) context);
        }
    }

    @Override
    public void destroy() {
        if (maxAd != null) {
            nativeAdLoader.destroy(maxAd);
        }
    }

    @Override
    public List<Feed<View>> getFeedList() {
        // A new list is built on every call with exactly one entry, and that entry is null until
        // onNativeAdLoaded has run.
        List<Feed<View>> feeds = new ArrayList<>();
        feeds.add(feed);
        return feeds;
    }

    @Override
    public String getMediationVersion() {
        return AppLovinMaxHelper.getMediationVersion();
    }

    @Override
    public String getNetworkSdkVersion() {
        return AppLovinMaxHelper.getSdkVersion();
    }

    @Override
    public View getView(@NonNull Object o, FeedType feedType, NativeAdLayout adLayout) {
        // The object is cast to View, matching the view stored in the feed by onNativeAdLoaded.
        return createTrackedView((View) o, feedType, adLayout);
    }

    @Override
    public void loadAd() {
        // The key check runs before the Activity check, so a missing key is reported even when the
        // context is also wrong.
        if (!AppLovinMaxHelper.hasAppLovinKeyMetaData(context)) {
            getFeedAdListener().onAdFailedToLoad(AppLovinMaxHelper.getAppLovinKeyNotSetError());
            return;
        }

        if (!(context instanceof Activity)) {
            getFeedAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Context must be Activity"));
            return;
        }

        // Loading is deferred until the helper reports the SDK as initialized; each loadAd call
        // registers another listener.
        AppLovinMaxHelper.registerInitListener(new AppLovinMaxHelper.SdkInitializationListener() {

            @Override
            public void onSdkInitialized() {
                LogUtil.d(TAG, "onSdkInitialized");
                loadNativeAd();
            }
        });
    }

    private void loadNativeAd() {
        // The ad unit id comes from the line item's server extras; the Activity cast is valid
        // because loadAd already checked the context type.
        nativeAdLoader = new MaxNativeAdLoader(AppLovinMaxHelper.getAdUnitId(lineItem.getServerExtras()), (Activity) context);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final View nativeAdView, final MaxAd ad) {
                // A loaded callback without a view is reported as an internal load failure,
                // leaving maxAd and feed unchanged.
                if (nativeAdView != null) {
                    LogUtil.d(TAG, "onNativeAdLoaded");
                    AppLovinMaxFeedList.this.maxAd = ad;
                    AppLovinMaxFeedList.this.nativeAdView = nativeAdView;
                    // The same feed object is later passed to the click and shown callbacks.
                    feed = new Feed<>(AppLovinMaxFeedList.this, nativeAdView);
                    getFeedAdListener().onAdLoaded();
                } else {
                    LogUtil.e(TAG, "onNativeAdLoaded but nativeAdView is null");
                    getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                            .appendError("onNativeAdLoaded but nativeAdView is null"));
                }
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                LogUtil.e(TAG, "onNativeAdLoadFailed: " + AppLovinMaxHelper.getMaxErrorDesc(error));
                getFeedAdListener().onAdFailedToLoad(AppLovinMaxHelper.getAdError(error));
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                // Reports the feed from the latest successful load, not an object derived from the
                // clicked MaxAd.
                getFeedAdListener().onAdClicked(feed);
            }
        });
        nativeAdLoader.loadAd();
    }

    public View createTrackedView(@NonNull View nativeAdView, FeedType feedType, NativeAdLayout layout) {
        // Wrap the native view so impressions can be tracked on the container
        FrameLayout container = new FrameLayout(nativeAdView.getContext());

        // Android rejects a child that already has a parent, so the passed view is first
        // detached from any earlier container.
        if (nativeAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
        }
        container.addView(nativeAdView);

        // Each getView call builds its own container and tracker, so calling it again moves the ad
        // view into the newer container.
        InteractionTracker tracker = new InteractionTracker();
        tracker.trackImpression(container, new SimpleImpressionListener() {
            @Override
            public void onImpression() {
                LogUtil.d(TAG, "onImpression");
                // The stored feed is reported, not the view passed to createTrackedView.
                getFeedAdListener().onAdShown(feed);
            }
        });

        return container;
    }
}
