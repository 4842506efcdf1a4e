/*
 * Builds from SdkInfoBuilder and writes a JSON object with one "version" field.
 */
package com.prirato.strategy.base.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** The requesting SDK's version, as a Nath bid request carries it. */
public final class SdkInfo {
    public final String version;

    public SdkInfo(SdkInfoBuilder builder) {
        version = builder.version;
    }

    public JSONObject toJson() throws JSONException {
        // A null version is dropped by org.json's put, giving an empty object.
        return new JSONObject().put("version", version);
    }

    public static final class SdkInfoBuilder {
        public String version;
    }
}
