/*
 * Performs a single HTTP GET or POST with HttpURLConnection on a shared thread pool. A
 * RequestConfig, set through setCallback before execute, supplies the method, URL, headers, body
 * and timeout, and receives the outcome through onResponse. execute picks executeGet or
 * executePost on a worker thread. Each of these opens the connection, applies the headers and
 * classifies a 2xx status as success. Any exception or error ends in a failure report with a null
 * connection. The helpers gunzip replies sent with gzip encoding and gzip outgoing bodies.
 */
package com.prirato.strategy.base.ja;

import android.text.TextUtils;

import com.safedk.android.internal.partials.LottieNetworkBridge;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class HttpTask {
    /**
     * One cached pool for every HttpTask. Idle threads are reused, and new ones are created when
     * all are busy.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Both the request source and the result sink. Must be set before execute, because the worker
     * dereferences it with no null check.
     */
    public RequestConfig callback = null;

    /**
     * Dispatches on the configured method inside the pool. Nothing is reported back from this
     * method itself.
     */
    public void execute() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final RequestConfig.HttpMethod method = callback.getMethod();
                if (method == RequestConfig.HttpMethod.GET) {
                    executeGet();
                } else if (method == RequestConfig.HttpMethod.POST) {
                    executePost();
                }
            }
        });
    }

    /**
     * Wraps the body stream in a GZIPInputStream only when Content-Encoding is exactly "gzip"
     * (case-sensitive). Any failure yields null instead of throwing.
     */
    public static InputStream getResponseStream(HttpURLConnection connection) {
        InputStream is = null;
        try {
            is = LottieNetworkBridge.urlConnectionGetInputStream(connection);
            if (is != null) {
                String encoding = connection.getContentEncoding();
                if (encoding != null && TextUtils.equals(encoding, "gzip")) {
                    is = new GZIPInputStream(is);
                }
            }
            return is;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the gzip form of body, or null when body is null or empty or compression fails.
     */
    public final byte[] compress(byte[] body) {
        if (body != null && body.length > 0) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                gzip.write(body);
                // Closing the gzip stream writes its trailer. Reading out before this would give a
                // truncated archive.
                gzip.close();
                return out.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
        }

        return null;
    }

    public final void executeGet() {
        try {
            String url = callback.getUrl();
            HttpURLConnection httpUrlConnection = (HttpURLConnection) (new URL(url)).openConnection();
            httpUrlConnection.setRequestMethod("GET");
            // The timeout is in seconds and applies only to connecting, e.g. 10 becomes 10000 ms.
            httpUrlConnection.setConnectTimeout(callback.getTimeout() * 1000);

            Map<String, String> headers = callback.getHeaders();
            // Each map entry becomes one request header. A later setRequestProperty with the same
            // name replaces the earlier value.
            if (headers != null && !headers.isEmpty()) {
                for (String name : headers.keySet()) {
                    httpUrlConnection.setRequestProperty(name, headers.get(name));
                }
            }

            httpUrlConnection.connect();
            int response = LottieNetworkBridge.httpUrlConnectionGetResponseCode(httpUrlConnection);
            // Any 2xx counts as success, e.g. 201 goes to onSuccess and 304 or 404 go to
            // onFailure, with the connection still attached.
            if (response >= HttpURLConnection.HTTP_OK && response < HttpURLConnection.HTTP_MULT_CHOICE) {
                onSuccess(httpUrlConnection);
            } else {
                onFailure(httpUrlConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null connection tells the callback that no status is available.
            onFailure(null);
        } catch (Error error) {
            error.printStackTrace();
            onFailure(null);
        } finally {
            // DO NOTHING
        }
    }

    public final void executePost() {
        try {
            String url = callback.getUrl();
            byte[] body = callback.getBody();
            HttpURLConnection httpUrlConnection = (HttpURLConnection) (new URL(url)).openConnection();
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setConnectTimeout(callback.getTimeout() * 1000);
            // Output must be enabled before the request stream can be obtained for the body.
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setDoInput(true);

            Map<String, String> headers = callback.getHeaders();
            if (headers != null && !headers.isEmpty()) {
                for (String name : headers.keySet()) {
                    httpUrlConnection.setRequestProperty(name, headers.get(name));
                }
            }
            OutputStream os = LottieNetworkBridge.urlConnectionGetOutputStream(httpUrlConnection);
            String headerContentEncoding = httpUrlConnection.getRequestProperty("Content-Encoding");
            // Compression depends on the header the caller set, so the server is told the same
            // encoding that the bytes carry.
            boolean isCompressed = !TextUtils.isEmpty(headerContentEncoding) && "gzip".equals(headerContentEncoding);
            if (isCompressed) {
                os.write(compress(body));
            } else {
                os.write(body);
            }

            // Reading the response code after flushing completes the request and waits for the
            // server's status line.
            os.flush();
            int response = LottieNetworkBridge.httpUrlConnectionGetResponseCode(httpUrlConnection);
            if (response >= HttpURLConnection.HTTP_OK && response < HttpURLConnection.HTTP_MULT_CHOICE) {
                onSuccess(httpUrlConnection);
            } else {
                onFailure(httpUrlConnection);
            }

        } catch (Exception e) {
            // Like the GET path, any throw is reported as a failure with no connection.
            onFailure(null);
        } catch (Error error) {
            onFailure(null);
        } finally {
            // DO NOTHING
        }
    }

    /**
     * Hands the still-open connection to the callback with isSuccess true, so the callback can
     * read the body.
     */
    public final void onSuccess(HttpURLConnection connection) {
        callback.onResponse(connection, true);
    }

    public final void onFailure(HttpURLConnection connection) {
        callback.onResponse(connection, false);
    }

    public void setCallback(RequestConfig callback) {
        this.callback = callback;
    }

    /**
     * Describes one request and receives its result. The getters are read on the worker thread
     * when the request is built.
     */
    public interface RequestConfig {
        HttpMethod getMethod();

        String getUrl();

        byte[] getBody();

        Map<String, String> getHeaders();

        int getTimeout();

        void onResponse(HttpURLConnection connection, boolean isSuccess);

        enum HttpMethod {
            GET,
            POST,
        }
    }
}
