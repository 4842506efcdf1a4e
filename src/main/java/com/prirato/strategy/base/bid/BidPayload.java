/*
 * Holds a bid's JSONObject in a final field; getData returns that same object, not a copy.
 */
package com.prirato.strategy.base.bid;

import org.json.JSONObject;

/**
 * What one header-bidding item sends with the primary item's load (HeaderBiddingLoader).
 */
public class BidPayload {
    public final JSONObject data;

    public BidPayload(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
