/*
 * Carries one win report for a header-bidding adapter and is built the same way as the loss
 * notice: Builder(WinType) makes the notice, setBidResponse and setBeatPrice fill it, and build()
 * returns it. An unset beat price reads 0.0 and an unset response reads null.
 */
package com.tornerel.ads.core.internal.bid;

import com.tornerel.ads.core.api.listener.HeaderBiddingResponse;

/**
 * Tells a header-bidding adapter its bid won: when the waterfall picked it (BID) or when it was shown
 * (SHOW), with the price it beat.
 */
public class BidWinNotice {
    public enum WinType {
        BID, SHOW
    }

    private final WinType winType;
    private HeaderBiddingResponse bidResponse;
    private double beatPrice;

    private BidWinNotice(WinType winType) {
        this.winType = winType;
    }

    public static Builder Builder(WinType winType) {
        return new Builder(winType);
    }

    public WinType getWinType() {
        return winType;
    }

    public HeaderBiddingResponse getBidResponse() {
        return bidResponse;
    }

    public double getBeatPrice() {
        return beatPrice;
    }

    @Override
    public String toString() {
        return "BidWinNotice{" + winType + ", beatPrice=" + beatPrice + ", bid=" + bidResponse + "}";
    }

    public static class Builder {
        /**
         * Every setter writes into this one notice and build() returns it as is, so using the
         * builder again after build() changes the notice that was already returned.
         */
        private final BidWinNotice notice;

        private Builder(WinType winType) {
            notice = new BidWinNotice(winType);
        }

        public Builder setBidResponse(HeaderBiddingResponse bidResponse) {
            notice.bidResponse = bidResponse;
            return this;
        }

        public Builder setBeatPrice(double beatPrice) {
            notice.beatPrice = beatPrice;
            return this;
        }

        public BidWinNotice build() {
            return notice;
        }
    }
}
