package com.safedk.android.internal.partials;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * Stand-in for SafeDK's injected network bridge (no artifact on a registry): each call passes straight
 * through to the plain HttpURLConnection / URLConnection call it wraps (the WebView ones to the WebView load calls).
 */
public class LottieNetworkBridge {
    public static int httpUrlConnectionGetResponseCode(HttpURLConnection connection) throws IOException {
        return connection.getResponseCode();
    }

    public static InputStream urlConnectionGetInputStream(URLConnection connection) throws IOException {
        return connection.getInputStream();
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection connection) throws IOException {
        return connection.getOutputStream();
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection connection) {
        connection.disconnect();
    }

    public static void webviewLoadUrl(android.webkit.WebView webView, String url) {
        webView.loadUrl(url);
    }

    public static void webviewLoadData(android.webkit.WebView webView, String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    public static void webviewLoadDataWithBaseURL(android.webkit.WebView webView, String baseUrl, String data,
            String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
