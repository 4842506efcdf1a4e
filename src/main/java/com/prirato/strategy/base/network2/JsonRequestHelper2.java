/*
 * Gives callers a one-call way to fetch or post text and get it back as a UTF-8 string through
 * JsonCallback. execute2 wraps the arguments in an anonymous RequestConfig, hands it to a
 * JsonRequestTask on a newly created cached thread pool, and returns at once. On the worker
 * thread, onResponse checks the status and undoes any gzip or AES-plus-gzip encoding named by the
 * x-ssp-ce response header or by Content-Encoding. It then reads the stream and reports the text
 * to onSuccess, or the status to onFail on other outcomes.
 */
package com.prirato.strategy.base.network2;

import android.text.TextUtils;

import com.prirato.strategy.base.network2.JsonRequest.RequestConfig;
import com.prirato.strategy.base.crypto.AesUtils;
import com.prirato.strategy.base.util2.CryptoKeys;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.util2.StreamUtil;
import com.safedk.android.internal.partials.LottieNetworkBridge;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class JsonRequestHelper2 {
    /**
     * Both methods are called on the pool's worker thread, not on the caller's thread.
     */
    public interface JsonCallback {
        void onSuccess(String json);

        void onFail(int statusCode);
    }

    public static void getJson(String url, Map<String, String> headers, JsonCallback callback) {
        execute2(url, RequestConfig.RequestMode.GET, headers, null, callback);
    }

    public static void postJson(String url, Map<String, String> headers, String body, JsonCallback callback) {
        execute2(url, RequestConfig.RequestMode.POST, headers, body, callback);
    }

    /**
     * mode selects GET or POST in JsonRequestTask, and body is only sent for POST. callback may be
     * null, in which case every outcome is dropped silently.
     */
    public static void execute2(final String url, final int mode, final Map<String, String> headers, final String body, final JsonCallback callback) {
        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.config = new RequestConfig() {
            @Override
            public int getMode() {
                return mode;
            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public String getBody() {
                return body;
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            public void onResponse(HttpURLConnection a) {
                // -1 stays as the reported status when the request threw before any connection
                // existed.
                int statusCode = -1;
                if (a != null) {
                    try {
                        statusCode = LottieNetworkBridge.httpUrlConnectionGetResponseCode(a);
                        Logger2.debug("JsonRequestHelper", "statusCode: " + statusCode);
                        // Only exactly 200 reads the body; another 2xx such as 204 skips this
                        // block and ends in onFail(204).
                        if (statusCode == 200) {
                            Logger2.debug("JsonRequestHelper", "request success");

                            InputStream is = LottieNetworkBridge.urlConnectionGetInputStream(a);
                            //gzip解码, aes+gzip解码
                            if (is != null) {
                                boolean decoded = false;
                                // Both header spellings are queried. With aesgzip the stream is
                                // AES-decrypted first and gzip-inflated second, the reverse of how
                                // JsonRequest encodes an aesgzip request body.
                                if (!TextUtils.isEmpty(a.getHeaderField("X-Ssp-Ce")) || !TextUtils.isEmpty(a.getHeaderField("x-ssp-ce"))) //aesgzip || gzip
                                {
                                    if (a.getHeaderField("X-Ssp-Ce").equalsIgnoreCase("aesgzip") || a.getHeaderField("x-ssp-ce").equalsIgnoreCase("aesgzip")) {
                                        is = new GZIPInputStream(AesUtils.decryptStream(is, CryptoKeys.getKey(), CryptoKeys.getIv()));
                                        decoded = true;
                                    } else if (a.getHeaderField("X-Ssp-Ce").equalsIgnoreCase("gzip") || a.getHeaderField("x-ssp-ce").equalsIgnoreCase("gzip")) {
                                        is = new GZIPInputStream(is);
                                        decoded = true;
                                    }
                                }
                                // fall back to the standard content encoding
                                if (!decoded) {
                                    // decoded stops a stream that the custom header already
                                    // unwrapped from being inflated a second time. The
                                    // Content-Encoding match is case-sensitive.
                                    String contentEncoding = a.getContentEncoding();
                                    if (null != contentEncoding && TextUtils.equals(contentEncoding, "gzip")) {
                                        is = new GZIPInputStream(is);
                                    }
                                }
                            }

                            // Reached when the connection gave no input stream; this is treated as
                            // a failure that carries the 200 status.
                            if (is == null) {
                                if (callback != null) {
                                    callback.onFail(statusCode);
                                }
                                return;
                            }

                            String json;
                            Charset charset = Charset.forName("utf-8");
                            // The whole decoded body is read into memory as one UTF-8 string
                            // before the callback sees it.
                            json = StreamUtil.readStreamAsString(is, charset);
                            Logger2.debug("JsonRequestHelper", json);
                            if (callback != null) {
                                callback.onSuccess(json);
                            }
                            return;
                        }
                    } catch (Exception | Error e) {
                        // Any failure while decoding or reading falls through to onFail with the
                        // status already read, so a 200 response with a corrupt gzip stream
                        // reports onFail(200).
                        e.printStackTrace();
                    }

                }

                if (callback != null) {
                    callback.onFail(statusCode);
                }
            }
        };
        Logger2.debug("JsonRequest2", "request()");
        Executors.newCachedThreadPool().execute(new JsonRequestTask(jsonRequest));

    }
}
