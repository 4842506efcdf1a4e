/*
 * Implements Fetcher over OkHttp. createRequest builds an HttpRequest whose range and headers can
 * be set before fetch runs it synchronously on the calling thread. fetch rethrows any IO failure
 * and records the last status code. The client comes from ClientProvider with the given timeouts.
 */
package com.prirato.strategy.base.net;

import java.io.IOException;
import java.io.InputStream;

import android.util.Pair;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The downloads' fetcher: each request is one GET on the shared OkHttp client
 * (ClientProvider), with its range and headers.
 */
public class ThreadPoolScheduler implements Fetcher {
    public final OkHttpClient client;
    /**
     * Volatile so other threads see the latest value. Each successful fetch overwrites it; a
     * failed fetch leaves the previous code.
     */
    public volatile int statusCode;

    public ThreadPoolScheduler(int connectTimeout, int readTimeout) {
        this.client = ClientProvider.getClient(connectTimeout, readTimeout);
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public Request createRequest(final String url) {
        return new HttpRequest(url);
    }

    @Override
    public Response fetch(Request request) throws IOException {
        // The cast requires a request made by createRequest here; any other Request subclass
        // throws ClassCastException.
        HttpRequest httpRequest = (HttpRequest) request;
        httpRequest.execute();
        // execute stores the failure instead of throwing, so fetch rethrows it here. On success,
        // response is set.
        if (httpRequest.error != null) {
            throw httpRequest.error;
        }
        statusCode = httpRequest.response.getResponseCode();
        return httpRequest.response;
    }

    public class HttpRequest extends Request {
        public final String url;
        public HttpResponse response;
        public IOException error;

        public HttpRequest(String url) {
            this.url = url;
        }

        @Override
        public void execute() {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
            // A negative start sends no Range header. Start 100 with end -1 gives "bytes=100-",
            // and start 100 with end 199 gives "bytes=100-199".
            if (rangeStart >= 0) {
                builder.header("Range", "bytes=" + rangeStart + "-" + (rangeEnd >= 0 ? String.valueOf(rangeEnd) : ""));
            }
            // addHeader keeps duplicates, so two entries with the same name both go out.
            for (Pair<String, String> header : headers) {
                builder.addHeader(header.first, header.second);
            }
            Call call = client.newCall(builder.build());
            try {
                // Blocking call. HTTP error statuses still return a response; only network
                // failures reach the catch.
                response = new HttpResponse(call.execute());
            } catch (IOException e) {
                error = e;
            }
        }
    }

    public static class HttpResponse extends Response {
        public final okhttp3.Response response;

        public HttpResponse(okhttp3.Response response) {
            this.response = response;
        }

        @Override
        public int getResponseCode() {
            return response.code();
        }

        @Override
        public InputStream openStream() {
            return response.body().byteStream();
        }

        @Override
        public String getHeader(String key) {
            return response.header(key);
        }

        @Override
        public long getContentLength() {
            // OkHttp returns -1 here when the server sends no length.
            return response.body().contentLength();
        }
    }
}
