package com.safedk.android.analytics.brandsafety.creatives;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Stand-in for SafeDK's injected creative hooks (no artifact on a registry): each hands back the response it
 * wraps unchanged.
 */
public class CreativeInfoManager {
    public static void onResourceLoaded(String sdk, WebView view, String url) {
    }

    public static void onWebViewPageFinished(String sdk, WebView view, String url) {
    }

    public static WebResourceResponse onWebViewResponse(String sdk, String url, WebResourceResponse response) {
        return response;
    }

    public static WebResourceResponse onWebViewResponseWithHeaders(String sdk, WebView view, WebResourceRequest request,
                                                                   WebResourceResponse response) {
        return response;
    }
}
