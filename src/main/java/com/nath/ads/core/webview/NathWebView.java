/*
 * An ad web view whose loadAd hands the ad content to HtmlLoader with a null second argument. The
 * constructor ignores the attribute set and passes only the context to the parent.
 */
package com.nath.ads.core.webview;

import android.content.Context;
import android.util.AttributeSet;

import san.loader.HtmlLoader;
import san.web.AdWebView;

/**
 * The web view a Nath web ad renders in: loadAd takes the ad's markup (inline HTML) or its page URL.
 */
public class NathWebView extends AdWebView {

    public NathWebView(Context context, AttributeSet attrs) {
        super(context);
    }

    public void loadAd(String adContent) {
        HtmlLoader.load(this, null, adContent);
    }
}
