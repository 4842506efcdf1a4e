/*
 * Adapts a NativeAd2 ad to the feed-list contract. The constructor initializes the helper, creates
 * the loader with a placement id from server extras, and attaches listeners that forward load,
 * click, close, impression and impression-error events to the feed listener. loadAd only starts
 * the loader. getFeedList builds a single Feed around the loaded ad on its first call and reuses
 * it afterwards, and getView fills a NativeAdLayout from the ad and registers its views for
 * interaction. Callbacks pass whatever the feed field holds, which is null until getFeedList first
 * runs.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.ad4.NativeAd2;
import com.prirato.strategy.base.ad5.AdActionListener;
import com.prirato.strategy.base.ad5.AdLoadListener2;
import com.prirato.strategy.base.loader.LoadableAd;
import com.brivatix.ads.MediaView;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.mediation.helper.SANHelper;

import java.util.ArrayList;
import java.util.List;

public class SANFeedList extends CustomFeedList {
    /**
     * Set once in the constructor, so isReady, loadAd and destroy all act on this same loader.
     */
    public NativeAd2 adLoader;
    /**
     * Stored by onAdLoaded and cast to NativeAd2 when the feed is built.
     */
    public LoadableAd loadedAd;
    public Feed<NativeAd2> feed;

    public SANFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // The helper is initialized before the loader is created with the placement id.
        SANHelper.init(context);

        adLoader = new NativeAd2(context, SANHelper.getPlacementId(lineItem.getServerExtras()));
        adLoader.setAdLoadListener(new AdLoadListener2() {
            @Override
            public void onAdLoaded(LoadableAd ad) {
                LogUtil.d(TAG, "onAdLoaded");
                loadedAd = ad;
                getFeedAdListener().onAdLoaded();
            }

            @Override
            public void onAdLoadError(AdError2 error) {
                LogUtil.d(TAG, "onAdLoadError: " + error);
                getFeedAdListener().onAdFailedToLoad(SANHelper.getAdError(error));
            }
        });

        adLoader.setAdActionListener(new AdActionListener() {
            @Override
            public void onAdClicked() {
                LogUtil.d(TAG, "onAdClicked");
                getFeedAdListener().onAdClicked(feed);
            }

            @Override
            public void onAdCompleted() {
                LogUtil.d(TAG, "onAdCompleted");
            }

            @Override
            public void onAdClosed(boolean hasRewarded) {
                LogUtil.d(TAG, "onAdClosed, hasRewarded: " + hasRewarded);
                // hasRewarded is only logged; the close is forwarded without it.
                getFeedAdListener().onAdClosed(feed);
            }

            @Override
            public void onAdImpression() {
                LogUtil.d(TAG, "onAdImpression");
                getFeedAdListener().onAdShown(feed);
            }

            @Override
            public void onAdImpressionError(AdError2 error) {
                LogUtil.d(TAG, "onAdImpressionError: " + error);
                // An impression error is reported through the load-failure callback, mapped the
                // same way as a load error.
                getFeedAdListener().onAdFailedToLoad(SANHelper.getAdError(error));
            }
        });
    }

    @Override
    public boolean isReady() {
        return adLoader != null && adLoader.isReady();
    }

    @Override
    public View getView(@NonNull Object o, FeedType feedType, NativeAdLayout adLayout) {
        return buildNativeView((NativeAd2) o, feedType, adLayout);
    }

    @Override
    public void destroy() {
        adLoader.destroy();
    }

    @Override
    public List<Feed<NativeAd2>> getFeedList() {
        List<Feed<NativeAd2>> feeds = new ArrayList<>();
        if (feed == null) {
            // The feed is built only once; later calls return it unchanged even if a later load
            // replaced loadedAd.
            feed = new Feed<>(SANFeedList.this, (NativeAd2) loadedAd);
        }
        feeds.add(feed);
        return feeds;
    }

    @Override
    public void loadAd() {
        adLoader.load();
    }

    @Override
    public String getMediationVersion() {
        return SANHelper.getMediationVersion();
    }

    @Override
    public String getNetworkSdkVersion() {
        return SANHelper.getSdkVersion();
    }

    /**
     * The parameter shadows the adLoader field, so the layout is filled from the ad passed in,
     * normally the one held by the feed.
     */
    public View buildNativeView(@NonNull NativeAd2 adLoader, FeedType feedType, NativeAdLayout adLayout) {
        adLayout.setTitle(adLoader.getTitle());
        adLayout.setBody(adLoader.getContent());
        adLayout.setCallToAction(adLoader.getCallToAction());
        adLayout.setIcon(adLoader.getIconUrl());

        // The media view uses the root layout's context and is bound to the ad's underlying native
        // ad before being placed in the layout.
        MediaView mediaView = new MediaView(adLayout.getRootLayout().getContext());
        mediaView.setNativeAd(adLoader.getNativeAd());
        adLayout.setMediaView(mediaView);

        List<View> views = adLayout.getInteractiveViewList();
        // The root layout and the layout's interactive views are registered with the ad, passing
        // null as the third argument.
        adLoader.registerView(adLayout.getRootLayout(), views, null);
        return adLayout.getRootLayout();
    }
}
