/*
 * Immutable once built; the network's bid object is kept as a plain Object, and toString prints
 * only the price.
 */
package com.tornerel.ads.core.api.listener;

/**
 * A bid: its price (eCPM) and the network's own bid object.
 */
public class HeaderBiddingResponse {
    private final double eCPM;
    private final Object originBid;

    public HeaderBiddingResponse(double eCPM, Object originBid) {
        this.eCPM = eCPM;
        this.originBid = originBid;
    }

    public double getECPM() {
        return eCPM;
    }

    public Object getOriginBid() {
        return originBid;
    }

    @Override
    public String toString() {
        return "HeaderBiddingResponse{eCPM=" + eCPM + "}";
    }
}
