/*
 * Base class for the creative web views; each subclass decides how loadHtml puts an ad's HTML into
 * the page.
 */
package com.tornerel.ads.core.internal.creative.webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * A WebView that renders an ad creative's HTML.
 */
public abstract class BaseWebView extends WebView {
    public BaseWebView(Context context) {
        super(context);
    }

    public abstract void loadHtml(String html);
}
