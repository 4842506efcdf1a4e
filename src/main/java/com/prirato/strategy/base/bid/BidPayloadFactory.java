/*
 * Builds a JSON object from the four fields and wraps it in a BidPayload. Any failure while
 * filling it returns null instead, so callers must check for null.
 */
package com.prirato.strategy.base.bid;

import com.prirato.strategy.base.ad4.AdType2;

import org.json.JSONObject;

/**
 * Builds an item's bid payload: its placement, network, unit and format.
 */
public final class BidPayloadFactory {

    public static BidPayload create(String placement, String network, String unitId, AdType2 format) {
        JSONObject data = new JSONObject();
        try {
            data.put("placement", placement);
            data.put("network", network);
            data.put("unit_id", unitId);
            // A null format becomes "", so the format key is still written.
            data.put("format", format == null ? "" : format.getName());
        } catch (Exception e) {
            return null;
        }
        return new BidPayload(data);
    }
}
