/*
 * Runs one JsonRequest on whatever thread executes it, choosing the HTTP method from the config's
 * mode. GET is handled here: it opens the connection, applies the headers and connects without a
 * body. POST is handed to JsonRequest.execute. Either way the outcome reaches config.onResponse
 * through handleSuccess or handleFailure.
 */
package com.prirato.strategy.base.network2;

import com.prirato.strategy.base.network2.JsonRequest.RequestConfig;
import com.prirato.strategy.base.util2.Logger2;
import com.safedk.android.internal.partials.LottieNetworkBridge;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public final class JsonRequestTask implements Runnable {
    public final JsonRequest request;

    public JsonRequestTask(JsonRequest request) {
        this.request = request;
    }

    public final void run() {
        HttpURLConnection con;
        String JsonEncodeString;
        URL url;
        int mode = this.request.config.getMode();
        // Any mode other than GET or POST makes no request and never reaches onResponse.
        if (mode == RequestConfig.RequestMode.GET) {
            JsonRequest request = this.request;

            try {
                JsonEncodeString = request.config.getUrl();
                url = new URL(JsonEncodeString);
                if (JsonEncodeString.startsWith("https")) {
                    con = (HttpsURLConnection) url.openConnection();
                } else {
                    con = (HttpURLConnection) url.openConnection();
                }
                con.setRequestMethod("GET");
                con.setConnectTimeout(60000);
                // Headers must be set before connect, because HttpURLConnection rejects request
                // properties once it is connected.
                Map<String, String> headers = request.config.getHeaders();
                if (headers != null && !headers.isEmpty()) {
                    Iterator it = headers.keySet().iterator();

                    while (it.hasNext()) {
                        String key = (String) it.next();
                        String value = (String) headers.get(key);
                        con.setRequestProperty(key, value);
                    }
                }

                con.connect();
                int statusCode = LottieNetworkBridge.httpUrlConnectionGetResponseCode(con);
                // Same 2xx rule as the POST path, e.g. 301 counts as failure, though the
                // connection still goes to onResponse.
                if (statusCode >= 200 && statusCode < 300) {
                    Logger2.debug("JsonRequest2", " Ping succeeded.");
                    request.handleSuccess(con);
                } else {
                    Logger2.debug("JsonRequest2", " Ping failed, status code: " + statusCode);
                    request.handleFailure(con);
                }
            } catch (Exception | Error e) {
                // Errors as well as Exceptions are caught, so a malformed URL or a network failure
                // reports handleFailure(null).
                e.printStackTrace();
                request.handleFailure(null);
            }
        } else if (mode == RequestConfig.RequestMode.POST) {
            this.request.execute(this.request);
        }

    }
}
