/*
 * Holds a RequestConfig that supplies the URL, headers, body and a response handler, and sends the
 * body as an HTTP POST. execute opens the connection, copies the headers, and picks the body
 * encoding from the x-ssp-ce request property. It then writes the body and reads the status code.
 * Success and failure both end in config.onResponse, which must judge the connection itself; a
 * thrown exception passes null instead.
 */
package com.prirato.strategy.base.network2;

import android.text.TextUtils;

import com.prirato.strategy.base.crypto.AesUtils;
import com.prirato.strategy.base.ja.HttpTask;
import com.prirato.strategy.base.util2.CryptoKeys;
import com.prirato.strategy.base.util2.Logger2;
import com.safedk.android.internal.partials.LottieNetworkBridge;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public final class JsonRequest {
    /**
     * onResponse receives the live connection, or null when the request threw before any status
     * was read.
     */
    public static interface RequestConfig {
        int getMode();

        String getUrl();

        Map<String, String> getHeaders();

        void onResponse(HttpURLConnection a);

        String getBody();

        final class RequestMode {
            public static final int GET = 1;
            public static final int POST = 2;

            protected RequestMode() {
            }
        }
    }

    /**
     * Must be set before the request runs, because execute, handleSuccess and handleFailure all
     * call into it.
     */
    public RequestConfig config = null;

    public final void handleSuccess(HttpURLConnection connection) {
        config.onResponse(connection);
    }

    public final void handleFailure(HttpURLConnection connection) {
        config.onResponse(connection);
    }

    /**
     * Always sends POST whatever getMode returns; JsonRequestTask routes only POST mode here. A
     * null body or any I/O problem, Errors included, is caught and ends in handleFailure(null).
     */
    public static void execute(JsonRequest request) {
        try {
            String JsonEncodeString = request.config.getUrl();
            String Json = request.config.getBody();
            URL url = new URL(JsonEncodeString);
            HttpURLConnection con;
            if(JsonEncodeString.startsWith("https")) {
                con = (HttpsURLConnection) url.openConnection();
            } else {
                con = (HttpURLConnection)url.openConnection();
            }
            // doOutput must be true before the output stream is requested, or HttpURLConnection
            // refuses to hand it out.
            con.setRequestMethod("POST");
            con.setConnectTimeout(60000);
            con.setDoOutput(true);
            con.setDoInput(true);
            Map<String, String> headers = request.config.getHeaders();
            if (headers != null && !headers.isEmpty()) {
                Iterator it = headers.keySet().iterator();

                while(it.hasNext()) {
                    String key = (String)it.next();
                    String value = (String)headers.get(key);
                    con.setRequestProperty(key, value);
                }
            }

            OutputStream os = LottieNetworkBridge.urlConnectionGetOutputStream(con);
            // The encoding is read back from the request properties, so it comes only from the
            // caller's headers. With "gzip" the body is compressed; with "aesgzip" it is
            // compressed first and then AES-encrypted with the shared key and IV.
            String isEncode =  con.getRequestProperty("x-ssp-ce");
            if(!TextUtils.isEmpty(isEncode))
            {
                if("gzip".equalsIgnoreCase(isEncode))
                {
                    os.write(new HttpTask().compress(Json.getBytes()));
                }else if("aesgzip".equalsIgnoreCase(isEncode))
                {
                    os.write(AesUtils.encrypt(new HttpTask().compress(Json.getBytes()), CryptoKeys.getKey(), CryptoKeys.getIv()));
                }
            }else {
                os.write(Json.getBytes());
            }
            os.flush();
            int statusCode = LottieNetworkBridge.httpUrlConnectionGetResponseCode(con);
            // Any 2xx counts as success, e.g. 204 goes to handleSuccess and 404 to handleFailure,
            // yet both hand the same connection to onResponse.
            if (statusCode >= 200 && statusCode < 300) {
                Logger2.debug("JsonRequest2", " Ping succeeded.");
                request.handleSuccess(con);
            } else {
                Logger2.debug("JsonRequest2", " Ping failed, status code: " + statusCode);
                request.handleFailure(con);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            request.handleFailure(null);
        }
    }
}
