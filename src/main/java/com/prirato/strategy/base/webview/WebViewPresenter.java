/*
 * Common contract for the HTML and MRAID ad presenters: callers attach getView, call load with the
 * data and a Listener2 for errors, page finish, closes and URL-override decisions, then call
 * destroy.
 */
package com.prirato.strategy.base.webview;

import android.view.View;
import android.webkit.WebView;

public abstract class WebViewPresenter {
    public interface Listener2 {
        boolean shouldOverrideUrl(View webView, String url);

        void onError(int code, String msg, String url);

        void onPageFinished(WebView webView, String url);

        boolean onRenderProcessGone();

        void onClosed(int closeType);
    }

    public abstract android.view.View getView();

    public abstract void load(String data, Listener2 listener);

    public abstract void destroy();
}
