/*
 * Shows an HTML ad creative in an AdWebView. load first starts loading the content, then installs
 * a WebViewClient bound to the caller's Listener2. That client reports render-process loss, load
 * errors and page finish to the listener and lets it decide URL overrides. It also passes resource
 * loads, page events and intercepted responses to the CreativeInfoManager and Tracker hooks.
 * destroy stops loading, removes two JavaScript interfaces and destroys the view, ignoring any
 * failure.
 */
package com.prirato.strategy.base.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.applog.tracker.Tracker;
import com.prirato.strategy.base.ads.MadsConfig;
import com.prirato.strategy.base.net.BaseUrls;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.partials.LottieNetworkBridge;
import com.safedk.android.utils.Logger;

import san.web.AdWebView;

public class HtmlWebView extends WebViewPresenter {
    public AdWebView webView;

    public HtmlWebView(Context context)
    {
        webView = new AdWebView(context);
    }

    @Override
    public android.view.View getView() {
        return webView;
    }

    @Override
    public void load(String data, final Listener2 listener) {
        // Data that is not an http or https URL is treated as raw HTML. With the MadsConfig flag
        // on, it loads against BaseUrls.getBaseUrl() so relative references resolve; otherwise it
        // loads with no base URL.
        if (!URLUtil.isNetworkUrl(data)) {
            if (MadsConfig.isJsTagLoadWithBaseUrl()) {
                LottieNetworkBridge.webviewLoadDataWithBaseURL(webView, BaseUrls.getBaseUrl(), data, "text/html", "utf-8", null);
            } else {
                LottieNetworkBridge.webviewLoadData(webView, data, "text/html", "utf-8");
            }
        } else {
            LottieNetworkBridge.webviewLoadUrl(webView, data);
        }

        // Each load call installs a new client bound to that call's listener, replacing the client
        // from any earlier load.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                if (listener != null) {
                    listener.onRenderProcessGone();
                }
                // Returning true tells WebView that the app handled the lost renderer, so the app
                // process keeps running even when there is no listener.
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String s) {
                super.onLoadResource(view, s);
                CreativeInfoManager.onResourceLoaded("com.airbnb.lottie", view, s);
            }

            @Override
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                Tracker.onPageStarted(this, webView, str, bitmap);
                super.onPageStarted(webView, str, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String str) {
                Logger.d("Lottie|SafeDK: Execution> Lcom/prirato/strategy/base/jh/a$a;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
                CreativeInfoManager.onWebViewPageFinished("com.airbnb.lottie", webView, str);
                // super is not called here; handlePageFinished reports to Tracker first and then
                // to the listener.
                handlePageFinished(webView, str);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (listener != null) {
                    // Concatenating with an empty string turns the description CharSequence and
                    // the request Uri into strings, so a null becomes "null".
                    listener.onError(error.getErrorCode(), error.getDescription() + "", request.getUrl() + "");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (listener != null) {
                    listener.onError(errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (listener != null) {
                    // Only the primary SSL error code and the error's text reach the listener,
                    // with an empty URL.
                    listener.onError(error.getPrimaryError(), error.toString(), "");
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return CreativeInfoManager.onWebViewResponse("com.airbnb.lottie", url, super.shouldInterceptRequest(view, url));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no listener, every URL loads inside the WebView; otherwise the listener's
                // answer decides.
                return listener != null && listener.shouldOverrideUrl((View) view, url);
            }

            public void handlePageFinished(WebView webView, String url) {
                Tracker.onPageFinished(this, webView, url);
                if (listener != null) {
                    listener.onPageFinished(webView, url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return CreativeInfoManager.onWebViewResponseWithHeaders("com.airbnb.lottie", webView, webResourceRequest, super.shouldInterceptRequest(webView, webResourceRequest));
            }
        });
    }

    @Override
    public void destroy() {
        // The outer catch covers stopLoading and destroy; the inner one lets destroy still run if
        // removing an interface fails.
        try {
            if (webView != null) {
                webView.stopLoading();
                try {
                    byte[] nameBytes = {115, 104, 97, 114, 101, 105, 116};
                    webView.removeJavascriptInterface(new String(nameBytes) + "Bridge");
                    webView.removeJavascriptInterface("adJsTagBrowser");
                } catch (Exception e) {
                }
                webView.destroy();
            }
        } catch (Throwable ignored) {
        }
    }

}
