/*
 * Runs one-off GET or POST requests on a background thread and reduces each result to a simple
 * two-way callback. Each call builds a fresh HttpTask and gives it an anonymous RequestConfig that
 * holds the request values. When the task finishes, that RequestConfig rereads the status code.
 * Only a 200 reply has its body read as UTF-8 text and passed to onSuccess. Every other outcome
 * reaches onError with the status code, or with -1 when no code could be read.
 */
package com.prirato.strategy.base.ja;

import com.prirato.strategy.base.util2.StreamUtil;
import com.safedk.android.internal.partials.LottieNetworkBridge;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Map;

public class HttpHelper {

    /**
     * Sends the request with no body. Header map and timeout (in seconds) go straight through to
     * request.
     */
    public static void get(String url, Map<String, String> headers, int timeout, ResponseCallback callback) {
        request(url, HttpTask.RequestConfig.HttpMethod.GET, headers, null, timeout, callback);
    }

    /**
     * The body is sent as given, unless the headers include "Content-Encoding: gzip", in which
     * case HttpTask gzips it first.
     */
    public static void post(String url, Map<String, String> headers, byte[] body, int timeout, ResponseCallback callback) {
        request(url, HttpTask.RequestConfig.HttpMethod.POST, headers, body, timeout, callback);
    }

    public static void request(final String url, final HttpTask.RequestConfig.HttpMethod method,
                               final Map<String, String> headers, final byte[] body,
                               final int timeout, final ResponseCallback callback) {
        // A new task per call, so no request state is shared between calls apart from the static
        // thread pool.
        HttpTask httpTask = new HttpTask();
        httpTask.setCallback(new HttpTask.RequestConfig() {
            @Override
            public HttpMethod getMethod() {
                return method;
            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            public int getTimeout() {
                return timeout;
            }

            @Override
            public void onResponse(HttpURLConnection connection, boolean isSuccess) {
                // Stays -1 when the task had no connection (it threw before or while connecting)
                // or when reading the code throws here. The caller then receives onError(-1).
                int code = -1;
                if (connection != null) {
                    try {
                        code = LottieNetworkBridge.httpUrlConnectionGetResponseCode(connection);
                        // isSuccess is not consulted, and only exactly 200 counts. A 204, which
                        // HttpTask marks as success, still ends in onError(204).
                        if (code == HttpURLConnection.HTTP_OK) {
                            // getResponseStream unwraps a gzip-encoded reply before it is decoded
                            // as UTF-8.
                            String response = StreamUtil.readStreamAsString(HttpTask.getResponseStream(connection), Charset.forName("utf-8"));
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                            // Returning here keeps onError from also firing after a successful
                            // delivery.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error error) {
                        error.printStackTrace();
                    }
                }

                if (callback != null) {
                    callback.onError(code);
                }
            }
        });
        // Returns at once. Both callback methods are invoked later on a pool thread, not on the
        // caller's thread.
        httpTask.execute();
    }

    public interface ResponseCallback {
        void onSuccess(String response);

        void onError(int statusCode);
    }
}
