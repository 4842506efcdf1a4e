/*
 * Built in two steps: the public ImpressionBuilder gathers the id, floor and nested size and
 * extension builders, then the constructor turns those builders into finished objects. toJson
 * writes the result as a JSON object.
 */
package com.prirato.strategy.base.impression;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad slot of a Nath bid request (request/BidRequest, OpenRTB's "imp"): the ad asked for, its
 * floor price, its size and its extension.
 */
public final class Impression {
    public final String adId;
    public final float bidFloor;
    public final ImpressionSize size;
    public final ImpressionExt ext;

    public Impression(ImpressionBuilder builder) {
        adId = builder.adId;
        bidFloor = builder.bidFloor;
        // Nested builders become immutable parts here; a null builder leaves that part out of the
        // JSON.
        size = builder.size == null ? null : new ImpressionSize(builder.size);
        ext = builder.ext == null ? null : new ImpressionExt(builder.ext);
    }

    public JSONObject toJson() {
        JSONObject imp = new JSONObject();
        try {
            // The ad id is sent as tagid; banner and ext are added only when present.
            imp.put("tagid", adId);
            imp.put("bidfloor", bidFloor);
            if (size != null) {
                imp.put("banner", size.toJson());
            }
            if (ext != null) {
                imp.put("ext", ext.toJson());
            }
        } catch (JSONException e) {
            // A JSON error is printed and the partly filled object is still returned, so callers
            // always get a non-null object.
            e.printStackTrace();
        }
        return imp;
    }

    /**
     * adId and bidFloor have no setters and are assigned directly; only the nested parts have
     * chaining setters.
     */
    public static final class ImpressionBuilder {
        public String adId;
        public float bidFloor;
        public ImpressionSize.ImpressionSizeBuilder size;
        public ImpressionExt.ImpressionExtBuilder ext;

        public ImpressionBuilder setExt(ImpressionExt.ImpressionExtBuilder ext) {
            this.ext = ext;
            return this;
        }

        public ImpressionBuilder setSize(ImpressionSize.ImpressionSizeBuilder size) {
            this.size = size;
            return this;
        }
    }
}
