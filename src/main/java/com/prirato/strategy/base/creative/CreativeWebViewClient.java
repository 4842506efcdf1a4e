/*
 * Turns navigation inside the web view into clicks: once a listener is set, every link the page
 * tries to load is handed to that listener instead.
 */
package com.prirato.strategy.base.creative;

import android.content.Context;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The creative web view's client: a link the creative opens is the ad's click.
 */
public class CreativeWebViewClient extends WebViewClient {
    private View.OnClickListener clickListener;

    public CreativeWebViewClient(Context context) {
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning true stops the web view from loading the URL itself. With no listener set, it
        // returns false and the page navigates as usual.
        if (clickListener != null) {
            clickListener.onClick(view);
            return true;
        }
        return false;
    }
}
