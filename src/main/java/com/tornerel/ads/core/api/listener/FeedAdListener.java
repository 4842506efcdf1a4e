/*
 * Not an AdListener subtype; its per-feed callbacks take the raw Feed type, so no type argument
 * reaches the listener.
 */
package com.tornerel.ads.core.api.listener;

import com.tornerel.ads.core.api.ad.feedlist.Feed;

/**
 * A feed list's events; shown, clicked and closed name the feed they concern.
 */
public interface FeedAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdError error);

    void onAdShown(Feed feed);

    void onAdClicked(Feed feed);

    void onAdClosed(Feed feed);
}
