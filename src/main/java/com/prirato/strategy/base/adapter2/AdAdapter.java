/*
 * A pure contract with no fields or code. The inner-prefixed calls come in two sets, one for a
 * plain load and one for header bidding, each with a can-check, a start call and a ready-query.
 * Listeners attach through the two setters. compareTo is left to subclasses, since Comparable is
 * declared here without an implementation.
 */
package com.prirato.strategy.base.adapter2;

import com.prirato.strategy.base.listener.AdEventListener;
import com.prirato.strategy.base.listener.InnerHeaderBiddingListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.model.SecondaryLineItem;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

/**
 * One line item's network adapter as the mediator drives it; adapters sort in their line items' order.
 */
public abstract class AdAdapter implements Comparable<AdAdapter> {

    public abstract boolean innerLoadAd();

    public abstract boolean innerHeaderBidding();

    public abstract boolean innerIsReady();

    public abstract boolean innerIsHeaderBiddingReady();

    public abstract boolean innerCanLoad();

    public abstract boolean innerCanHeaderBidding();

    public abstract void innerDestroy();

    public abstract void innerNotifyHeaderBiddingWin(BidWinNotice notice);

    public abstract void innerNotifyHeaderBiddingLoss(BidLossNotice notice);

    public abstract void setAdListener(AdEventListener listener);

    public abstract void setHeaderBiddingListener(InnerHeaderBiddingListener listener);

    public abstract ILineItem getLineItem();

    public abstract SecondaryLineItem getSecondaryLineItem();

    public abstract AdStatus getStatus();

    public abstract String getSceneId();

    public abstract String getLineItemRequestId();

    public abstract String getAdUnitRequestId();

    /**
     * Typed as Object because each network has its own ad class.
     */
    public abstract Object getNetworkAd();

    public abstract String getNetworkSdkVersion();

    public abstract String getMediationVersion();
}
