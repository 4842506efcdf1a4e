/*
 * Makes one blocking HttpURLConnection exchange per call and reports through the listener on the
 * calling thread. The listener gets onSuccess with the UTF-8 body for a 2xx status, or onFail with
 * the status otherwise. Any exception gives onFail(-1). There are no retries, and the caller picks
 * the thread.
 */
package com.prirato.base.roxhttp;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** JSON over HTTP, on the calling thread: the body of a 2xx answer, or the HTTP status (-1 where none came). */
public class JsonRequestHelper {
    private static final String TAG = "JsonRequestHelper";

    /**
     * Both methods run on the thread that made the request.
     */
    public interface OnRequestListener {
        void onSuccess(String response);

        void onFail(int code);
    }

    public static void get(String url, Map<String, String> header, OnRequestListener listener) {
        request("GET", url, header, null, listener);
    }

    public static void post(String url, Map<String, String> header, String body, OnRequestListener listener) {
        request("POST", url, header, body, listener);
    }

    private static void request(String method, String url, Map<String, String> header, String body,
                                OnRequestListener listener) {
        HttpURLConnection connection = null;
        int code;
        String response;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // The read timeout applies to each read, so a slow server can keep the caller blocked
            // for longer than the sum of the two timeouts.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (header != null) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Output is turned on only when a body is given; get passes null. The body is sent as
            // UTF-8.
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            code = connection.getResponseCode();
            // For example, a 404 gives onFail(404), and the error body is never read.
            if (code < 200 || code >= 300) {
                Log.w(TAG, method + " " + url + " answered " + code);
                listener.onFail(code);
                return;
            }
            response = read(connection.getInputStream());
        } catch (Exception e) {
            // Failures in URL parsing, connecting, writing or reading all collapse into -1.
            Log.w(TAG, method + " " + url + " failed: " + e);
            listener.onFail(-1);
            return;
        } finally {
            // The connection is released before onSuccess runs, and the body has already been read
            // in full by then.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // onSuccess runs outside the try, so an exception thrown by it reaches the caller instead
        // of becoming onFail.
        listener.onSuccess(response);
    }

    /**
     * Reads to the end of the stream in 4 KB chunks and keeps the whole body in memory. It always
     * decodes UTF-8, whatever charset the Content-Type names.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
