/*
 * Carries one lost-bid report for a header-bidding adapter: the loss type, the losing bid's
 * response and the winning price. A notice is made through the static Builder(LossType) factory,
 * filled by the builder's setters and handed out by build(). Fields left unset stay null for the
 * response and 0.0 for the price.
 */
package com.tornerel.ads.core.internal.bid;

import com.tornerel.ads.core.api.listener.HeaderBiddingResponse;

/**
 * Tells a header-bidding adapter its bid lost, with the winner's price.
 */
public class BidLossNotice {
    public enum LossType {
        BID
    }

    private final LossType lossType;
    private HeaderBiddingResponse bidResponse;
    private double winnerPrice;

    private BidLossNotice(LossType lossType) {
        this.lossType = lossType;
    }

    public static Builder Builder(LossType lossType) {
        return new Builder(lossType);
    }

    public LossType getLossType() {
        return lossType;
    }

    public HeaderBiddingResponse getBidResponse() {
        return bidResponse;
    }

    public double getWinnerPrice() {
        return winnerPrice;
    }

    @Override
    public String toString() {
        return "BidLossNotice{" + lossType + ", winnerPrice=" + winnerPrice + ", bid=" + bidResponse + "}";
    }

    public static class Builder {
        /**
         * The builder wraps a single notice, and build() returns that same object rather than a
         * copy, so setters called after build() still change the notice already handed out.
         */
        private final BidLossNotice notice;

        private Builder(LossType lossType) {
            notice = new BidLossNotice(lossType);
        }

        public Builder setBidResponse(HeaderBiddingResponse bidResponse) {
            notice.bidResponse = bidResponse;
            return this;
        }

        public Builder setWinnerPrice(double winnerPrice) {
            notice.winnerPrice = winnerPrice;
            return this;
        }

        public BidLossNotice build() {
            return notice;
        }
    }
}
