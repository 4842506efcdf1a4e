/*
 * Builds small JSON result objects holding a responseCode and, for errors, the exception's
 * toString text. A JSONException from put is swallowed, and the object is returned as it stands.
 */
package com.prirato.strategy.base.webview;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResults {
    public static JSONObject buildResponse (String responseCode) {
        JSONObject result = new JSONObject();
        try {
            result.put("responseCode", responseCode);
        } catch (JSONException ignored) {
        }
        return result;
    }
    public static JSONObject buildErrorResponse(String responseCode, Exception exception) {
        JSONObject result = new JSONObject();
        try {
            result.put("responseCode", responseCode);
            // exception must be non-null, since toString is called on it directly and only
            // JSONException is caught.
            result.put("exception", exception.toString());
        } catch (JSONException ignored) {
        }
        return result;
    }
}
