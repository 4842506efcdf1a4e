/*
 * Holds a WebView weakly; get() returns null once the WebView is collected.
 */
package com.prirato.strategy.base.refs;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class WebViewWeakRef extends WeakReference<WebView> {
    public WebViewWeakRef(WebView webView) {
        super(webView);
    }
}
