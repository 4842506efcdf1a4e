/*
 * Callback contract reporting, per line item id, either a bid response or the AdError that ended
 * the header-bidding attempt.
 */
package com.prirato.strategy.base.listener;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.HeaderBiddingResponse;

/**
 * A line item's header-bidding result, adapter to mediator.
 */
public interface InnerHeaderBiddingListener {
    void onHeaderBiddingSuccess(String lineItemId, HeaderBiddingResponse response);

    void onHeaderBiddingFailed(String lineItemId, AdError error);
}
