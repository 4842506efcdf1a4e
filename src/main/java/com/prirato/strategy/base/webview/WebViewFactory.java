/*
 * Picks the presenter for an ad: MraidWebView when isMraid is true, otherwise HtmlWebView.
 */
package com.prirato.strategy.base.webview;

import android.content.Context;

public class WebViewFactory {

    public static WebViewPresenter create(Context context, boolean isMraid) {
        if (isMraid) {
            return new MraidWebView(context);
        } else {
            return new HtmlWebView(context);
        }
    }
}
