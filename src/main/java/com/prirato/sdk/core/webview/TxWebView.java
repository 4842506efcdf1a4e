/*
 * A WebView subclass that adds only a context constructor and no settings of its own.
 */
package com.prirato.sdk.core.webview;

import android.content.Context;
import android.webkit.WebView;

/** The WebView an H5 scene renders in. */
public class TxWebView extends WebView {
    public TxWebView(Context context) {
        super(context);
    }
}
