/*
 * Builds the SDK's identity headers and request URLs, and sends a request an H5 page asks for
 * through JsonRequestHelper. The request runs on the calling thread. Every header map is new, so
 * callers may change it freely.
 */
package com.prirato.base.roxhttp;

import android.content.Context;
import android.net.Uri;

import com.prirato.base.PriraTo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The SDK's request headers and URLs. */
public class HttpUtils {

    public static HashMap<String, String> generatePriraToHeader() {
        HashMap<String, String> header = new HashMap<>();
        // String.valueOf turns a null id into the text "null" rather than leaving the header out.
        header.put("X-App-Id", String.valueOf(PriraTo.getAppId()));
        header.put("X-Device-Id", String.valueOf(PriraTo.getDeviceId()));
        // Only a null user id is left out; an empty one is still sent.
        if (PriraTo.getUserId() != null) {
            header.put("X-User-Id", PriraTo.getUserId());
        }
        header.put("X-Sdk-Version", PriraTo.SDK_VERSION);
        return header;
    }

    public static HashMap<String, String> generatePriraToPostHeader() {
        HashMap<String, String> header = generatePriraToHeader();
        // Starts from the GET headers and adds Content-Type on top of them.
        header.put("Content-Type", "application/json; charset=utf-8");
        return header;
    }

    /** url with params as its query; the header goes with the request, not into the URL. */
    public static String generateGetUrl(String url, Map<String, String> header, Map<String, Object> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return builder.build().toString();
    }

    /** A request an H5 page asks for: method 0 is a GET with params in the URL, any other a POST of params as JSON. */
    public static void sendNetworkRequest(Context context, String host, int method, JSONObject params,
                                          int serverType, JsonRequestHelper.OnRequestListener listener) {
        if (method == 0) {
            HashMap<String, Object> query = new HashMap<>();
            if (params != null) {
                // Only top-level keys are copied. A nested value is sent as its JSON text, and an
                // explicit JSON null arrives as JSONObject.NULL, which becomes the text "null".
                for (java.util.Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    query.put(key, params.opt(key));
                }
            }
            // This blocks. On Android's main thread the connection throws, and JsonRequestHelper
            // reports that as onFail(-1).
            JsonRequestHelper.get(generateGetUrl(host, generatePriraToHeader(), query), generatePriraToHeader(), listener);
        } else {
            // Null params are posted as "{}".
            JsonRequestHelper.post(host, generatePriraToPostHeader(), params == null ? "{}" : params.toString(), listener);
        }
    }
}
