/*
 * Immutable extension built from ImpressionExtBuilder. The builder's static helpers make format
 * objects, each holding a type plus the width and height of an AdSize, and toJson writes the flags
 * and formats.
 */
package com.prirato.strategy.base.impression;

import com.nath.ads.core.AdSize;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What an impression's ad may be: whether it may open a deep link and run MRAID, the creative
 * formats it takes (a format id with the ad size) and the one it asks for first.
 */
public final class ImpressionExt {
    public final boolean deeplink;
    public final boolean mraid;
    public final JSONArray formats;
    public final JSONObject format;

    public ImpressionExt(ImpressionExtBuilder builder) {
        deeplink = builder.deeplink;
        mraid = builder.mraid;
        // The builder's JSONArray and JSONObject are kept by reference, so editing them after
        // construction changes this object's output.
        formats = builder.formats;
        format = builder.format;
    }

    public JSONObject toJson() throws JSONException {
        // Booleans are sent as 1 or 0. A null format adds no format key, because JSONObject.put
        // with a null value removes the key.
        return new JSONObject().put("deeplink", deeplink ? 1 : 0).put("mraid", mraid ? 1 : 0)
                .put("formats", formats).put("format", format);
    }

    public static final class ImpressionExtBuilder {
        public boolean deeplink;
        public boolean mraid;
        /**
         * Starts as an empty array, so a formats key is always sent even when nothing is added.
         */
        public JSONArray formats = new JSONArray();
        public JSONObject format;

        /** One entry per format id, each with the ad's size. */
        public static JSONArray createFormats(int[] adFormat, AdSize adSize) {
            JSONArray formats = new JSONArray();
            // For example, formats {1, 2} with a 320x50 size give
            // [{type:1,w:320,h:50},{type:2,w:320,h:50}].
            for (int type : adFormat) {
                formats.put(format(type, adSize));
            }
            return formats;
        }

        public static JSONObject format(int type, AdSize adSize) {
            JSONObject format = new JSONObject();
            try {
                format.put("type", type).put("w", adSize.getWidth()).put("h", adSize.getHeight());
            } catch (JSONException e) {
                // On a JSON error the object keeps whatever keys were set before the failure.
                e.printStackTrace();
            }
            return format;
        }

        /**
         * The flags can only be turned on; no method clears them once set.
         */
        public ImpressionExtBuilder supportDeeplink() {
            deeplink = true;
            return this;
        }

        public ImpressionExtBuilder supportMraid() {
            mraid = true;
            return this;
        }

        /** The format asked for first: its id and size. */
        public ImpressionExtBuilder setFormat(int type, AdSize adSize) {
            format = format(type, adSize);
            return this;
        }
    }
}
