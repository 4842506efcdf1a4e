/*
 * Success carries a HeaderBiddingResponse, and failure carries an AdError, just as load failures
 * do.
 */
package com.tornerel.ads.core.api.listener;

/**
 * A network adapter's header-bidding answer.
 */
public interface HeaderBiddingListener {
    void onBidSuccess(HeaderBiddingResponse response);

    void onBidFailed(AdError error);
}
