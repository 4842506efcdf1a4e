/*
 * Keeps one process-wide holder that creates a single WebView on first request. Later calls hand
 * back that same view, stopping any load in progress each time.
 */
package com.prirato.strategy.base.webview;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.prirato.strategy.base.device2.DeviceUtils;

public class WebViewHolder {
    public static volatile WebViewHolder instance;
    public WebView webView;

    public static synchronized WebViewHolder getInstance() {
        if (instance == null) {
            synchronized (WebViewHolder.class) {
                if (instance == null) {
                    instance = new WebViewHolder();
                }
            }
        }
        return instance;
    }

    /**
     * The context is used only on the first call; later calls return the view built from that
     * first context.
     */
    public WebView getWebView(Context context) {
        if (null == webView) {
            webView = new WebView(context);
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    // Removes these interface names from the new view, ignoring any exception,
                    // before DeviceUtils resets the accessibility state.
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibility");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                } catch (Exception e) {}
            }

            DeviceUtils.resetAccessibilityState(context);
        }
        webView.stopLoading();
        return webView;
    }
}
