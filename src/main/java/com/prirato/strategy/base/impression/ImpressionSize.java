/*
 * Immutable width, height and position, copied from a builder with public fields and written out
 * by toJson.
 */
package com.prirato.strategy.base.impression;

import org.json.JSONException;
import org.json.JSONObject;

/** An impression's size in dp and its position on the screen (OpenRTB's banner w, h, pos). */
public final class ImpressionSize {
    public final int width;
    public final int height;
    public final int position;

    public ImpressionSize(ImpressionSizeBuilder builder) {
        width = builder.width;
        height = builder.height;
        position = builder.position;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("w", width).put("h", height).put("pos", position);
    }

    /**
     * Fields left unset are 0 and are still sent as 0.
     */
    public static final class ImpressionSizeBuilder {
        public int width;
        public int height;
        public int position;
    }
}
