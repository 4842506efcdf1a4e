/*
 * loadBanner binds the ad and listener, then fails with DISPLAY_CONDITION_ERROR when there is no
 * JS tag. Otherwise it renders the tag into a new WebView sized from the slot's dp size, puts the
 * view in the container and reports it as loaded.
 */
package com.prirato.strategy.base.banner;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.brivatix.mads.banner.BannerView;
import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.ad4.AdSize2;
import com.prirato.strategy.base.device2.DisplayUtils;
import com.prirato.strategy.base.listener.AdListener2;

/**
 * The banner of ad type 3: the creative's JS tag in a web view of the slot's size; a link the page
 * opens is the ad's click.
 */
public class WebViewBanner extends BaseBanner {

    @Override
    public void loadBanner(Context context, AdSize2 adSize, BannerView adContainerView, AdData adData, AdListener2 listener) {
        // Binding comes before the checks, so the base holds the ad and listener even when the
        // load fails.
        bindAd(adData, listener);
        if (adData == null || adData.getCreative() == null || TextUtils.isEmpty(adData.getCreative().getJsTag())) {
            listener.onBannerFailed(AdError2.DISPLAY_CONDITION_ERROR);
            return;
        }
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                DisplayUtils.dpToPx(adSize.getWidth()), DisplayUtils.dpToPx(adSize.getHeight())));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the web view from navigating; every link goes to
                // triggerWebAction instead.
                triggerWebAction(view.getContext(), url);
                return true;
            }
        });
        // With a null base URL the tag loads as about:blank, so relative URLs in it do not
        // resolve.
        webView.loadDataWithBaseURL(null, adData.getCreative().getJsTag(), "text/html", "utf-8", null);
        // Clears any earlier banner so the container holds only this web view.
        adContainerView.removeAllViews();
        adContainerView.addView(webView);
        // Reported as loaded once the view is added, before the page has finished rendering.
        listener.onBannerLoaded(webView);
    }
}
