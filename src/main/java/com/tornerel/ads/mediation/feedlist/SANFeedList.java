package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.ad4.a_2;
import com.prirato.strategy.base.ad4.j;
import com.prirato.strategy.base.ad5.e;
import com.prirato.strategy.base.ad5.g;
import com.prirato.strategy.base.loader.k;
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

/**
 * Adapter for SAN native ads. The loader and both listeners are set up in the constructor, so
 * loadAd only starts the request.
 */
public class SANFeedList extends CustomFeedList {
    public j adLoader;
    public k loadedAd;
    public Feed<j> feed;

    public SANFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
        SANHelper.init(context);

        // The placement id is read from the line item's server extras.
        adLoader = new j(context, SANHelper.getPlacementId(lineItem.getServerExtras()));
        adLoader.a(new g() {
            @Override
            public void onAdLoaded(k ad) {
                LogUtil.d(TAG, "onAdLoaded");
                // loadedAd is stored before onAdLoaded so getFeedList can build the feed from it.
                loadedAd = ad;
                getFeedAdListener().onAdLoaded();
            }

            @Override
            public void onAdLoadError(a_2 error) {
                LogUtil.d(TAG, "onAdLoadError: " + error);
                getFeedAdListener().onAdFailedToLoad(SANHelper.getAdError(error));
            }
        });

        adLoader.a(new e() {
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
                getFeedAdListener().onAdClosed(feed);
            }

            @Override
            public void onAdImpression() {
                LogUtil.d(TAG, "onAdImpression");
                getFeedAdListener().onAdShown(feed);
            }

            @Override
            public void onAdImpressionError(a_2 error) {
                LogUtil.d(TAG, "onAdImpressionError: " + error);
                getFeedAdListener().onAdFailedToLoad(SANHelper.getAdError(error));
            }
        });
    }

    @Override
    public boolean isReady() {
        return adLoader != null && adLoader.e();
    }

    @Override
    public View getView(@NonNull Object o, FeedType feedType, NativeAdLayout adLayout) {
        return buildNativeView((j) o, feedType, adLayout);
    }

    @Override
    public void destroy() {
        adLoader.a();
    }

    @Override
    public List<Feed<j>> getFeedList() {
        List<Feed<j>> feeds = new ArrayList<>();
        // feed is only built here and then reused, so the click, close and shown callbacks get the
        // same instance getFeedList returned. Before the first call they pass null.
        if (feed == null) {
            feed = new Feed<>(SANFeedList.this, (j) loadedAd);
        }
        feeds.add(feed);
        return feeds;
    }

    @Override
    public void loadAd() {
        adLoader.f();
    }

    @Override
    public String getMediationVersion() {
        return SANHelper.getMediationVersion();
    }

    @Override
    public String getNetworkSdkVersion() {
        return SANHelper.getSdkVersion();
    }

    public View buildNativeView(@NonNull j adLoader, FeedType feedType, NativeAdLayout adLayout) {
        // Text and icon slots are filled from the loader before the media view is added and the
        // views are bound.
        adLayout.setTitle(adLoader.l());
        adLayout.setBody(adLoader.i());
        adLayout.setCallToAction(adLoader.h());
        adLayout.setIcon(adLoader.j());

        // The media view is created with the root layout's context so it matches the view it is
        // placed in.
        MediaView mediaView = new MediaView(adLayout.getRootLayout().getContext());
        mediaView.a(adLoader.k());
        adLayout.setMediaView(mediaView);

        List<View> views = adLayout.getInteractiveViewList();
        // The root and its interactive views are bound after every slot is set. The same root
        // layout that was passed in is returned.
        adLoader.a(adLayout.getRootLayout(), views, null);
        return adLayout.getRootLayout();
    }
}
