/*
 * Performs one blocking HTTP GET and packs the result into a Response. Query params are appended
 * to the URL and headers set on the connection; the status code, first value of each header and
 * the whole body are returned. One timeout covers both connecting and each read. The connection is
 * disconnected in every case, including when reading throws.
 */
package com.prirato.strategy.base.net;

import android.net.Uri;

import com.prirato.strategy.base.api.NetClient;
import com.prirato.strategy.base.api.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The image loader's default NetClient: a GET over HttpURLConnection, the body read whole. */
public class HttpNetClient implements NetClient {
    /**
     * Milliseconds; HttpURLConnection treats 0 as no timeout.
     */
    public final int timeoutMs;

    public HttpNetClient(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    @Override
    public Response execute(NetRequest request) throws IOException {
        // Params are appended, not merged, so a key already in the URL gains a second value;
        // Uri.Builder encodes each one.
        Uri.Builder uri = Uri.parse(request.url).buildUpon();
        if (request.params != null) {
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                uri.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            if (request.headers != null) {
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // getResponseCode sends the request, so every request header must be set before this
            // line.
            int code = connection.getResponseCode();
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The status line comes back under a null key and is skipped. Only the first value
                // of a repeated header is kept; two Set-Cookie headers keep the first.
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            // Codes of 400 and above read the error stream. It can be null when there is no body,
            // and that gives a null body instead of an exception.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new Response(code, connection.getResponseMessage(), in == null ? null : readAll(in), headers, null);
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // try-with-resources closes the stream even when a read fails partway.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
