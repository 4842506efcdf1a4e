/*
 * Adds feed-aware variants to AdEventListener, so one implementer gets both the plain
 * per-line-item events and the ones that carry the Feed involved.
 */
package com.prirato.strategy.base.listener;

import com.tornerel.ads.core.api.ad.feedlist.Feed;

/**
 * A feed list's events: the line item's and the feed they concern.
 */
public interface AdUnitCallback extends AdEventListener {
    void onAdShownFeed(String lineItemId, Feed feed);

    void onAdClickedFeed(String lineItemId, Feed feed);

    void onAdFeedEvent(String lineItemId, Feed feed);
}
