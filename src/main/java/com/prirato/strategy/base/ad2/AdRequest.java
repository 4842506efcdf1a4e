/*
 * Builds one placement ad request through AdRequest.Builder, then request() turns the request's
 * fields into a single JSON object, posts it to the base URL's "ad/v1/load" path and reads the
 * reply. Each outcome reaches the RequestListener once, either as onResponse with the body or as
 * onFailure with "BUILD", "Server" or "Network". Callers can treat an empty return as failure.
 */
package com.prirato.strategy.base.ad2;

import android.content.Context;

import com.prirato.strategy.base.device2.DeviceUtil;
import com.prirato.strategy.base.net.BaseUrls;
import com.prirato.strategy.base.util2.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One request to the Mads ad server (BaseUrls, "ad/v1/load") for the ads of some placements: each
 * placement with how it is kept (CacheType), the request kind, how many ads a placement and the
 * request id. request() posts it on the calling thread and gives the response body, or "" after
 * telling the listener why it failed.
 */
public class AdRequest {
    /**
     * Used only for the warning logged when the network exchange throws.
     */
    private static final String TAG = "Mads.AdRequest";

    public final Context context;
    /**
     * Held by reference from the builder, so the list's contents at the time request() runs are
     * what gets sent.
     */
    public final List<String> posIds;
    /**
     * Key is a placement id. The value is sent as given under that id in "pos_types".
     */
    public final Map<String, String> posTypes;
    /**
     * Sent as "ad_type". It is 0 when the builder never set it, which is neither AdRequestType
     * value.
     */
    public final int adType;
    public final int adLoadCount;
    /**
     * In milliseconds, as HttpURLConnection takes them. It is 15000 unless setTimeouts changed it.
     */
    public final int connectTimeout;
    public final int readTimeout;
    public final String requestId;

    /**
     * Private, so Builder.build is the only way to make a request.
     */
    private AdRequest(Builder builder) {
        context = builder.context;
        posIds = builder.posIds;
        posTypes = builder.posTypes;
        adType = builder.adType;
        adLoadCount = builder.adLoadCount;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        requestId = builder.requestId;
    }

    /**
     * Three phases, each failing to its own category: build the body, post it, read the reply. The
     * listener must not be null, since it is called directly on every path.
     */
    public String request(RequestListener listener) {
        String body;
        try {
            // Building sits inside this try, so any exception is reported as "BUILD" instead of
            // escaping. For example, a null posTypes throws NullPointerException here.
            JSONObject json = new JSONObject();
            json.put("request_id", requestId);
            json.put("ad_type", adType);
            json.put("ad_count", adLoadCount);
            json.put("pos_ids", new JSONArray(posIds));
            JSONObject types = new JSONObject();
            // Copied entry by entry, so an empty map sends an empty "pos_types" object.
            for (Map.Entry<String, String> entry : posTypes.entrySet()) {
                types.put(entry.getKey(), entry.getValue());
            }
            json.put("pos_types", types);
            json.put("package_name", context.getPackageName());
            json.put("device_id", DeviceUtil.getDeviceId(context));
            body = json.toString();
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null", so the listener
            // never receives null.
            listener.onFailure("BUILD", String.valueOf(e.getMessage()));
            return "";
        }
        HttpURLConnection connection = null;
        try {
            // No slash is inserted between the base URL and the path, so the base URL's own
            // trailing slash decides the final path.
            connection = (HttpURLConnection) new URL(BaseUrls.getBaseUrl() + "ad/v1/load").openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod("POST");
            // Needed before getOutputStream, which would otherwise refuse to give a stream for the
            // body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            // Encoded as UTF-8 explicitly rather than with the platform default charset.
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // Only 200 counts as success. A 204, for example, reaches the listener as "Server"
            // with "http 204", and its body is never read.
            if (code != HttpURLConnection.HTTP_OK) {
                listener.onFailure("Server", "http " + code);
                return "";
            }
            String response = read(connection.getInputStream());
            listener.onResponse(response);
            return response;
        } catch (IOException e) {
            Logger2.warn(TAG, "request failed: " + e.getMessage());
            listener.onFailure("Network", String.valueOf(e.getMessage()));
            return "";
        } finally {
            // Runs on every return path, so the connection is released whether the call succeeded
            // or failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Collects every chunk and decodes once at the end, so a multi-byte character split across two
     * 4096-byte reads still decodes whole.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    /**
     * The constructor takes the three required inputs. Everything else has a default: one ad per
     * placement, 15-second timeouts, an empty request id and ad type 0.
     */
    public static class Builder {
        public final Context context;
        public final List<String> posIds;
        public final Map<String, String> posTypes;
        public int adType;
        public int adLoadCount = 1;
        public int connectTimeout = 15000;
        public int readTimeout = 15000;
        public String requestId = "";

        public Builder(Context context, List<String> posIds, Map<String, String> posTypes) {
            this.context = context;
            this.posIds = posIds;
            this.posTypes = posTypes;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setAdLoadCount(int adLoadCount) {
            this.adLoadCount = adLoadCount;
            return this;
        }

        public Builder setTimeouts(int connectTimeout, int readTimeout) {
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        /**
         * Primitive and string values are copied at this moment, so later setter calls don't
         * change a built request. The list and map stay shared with it.
         */
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
