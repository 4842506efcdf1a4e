/*
 * Helpers for ad WebViews. pauseWebView pauses a view, optionally stopping it and loading an empty
 * URL first. setupChromeClient installs a chrome client that confirms every JavaScript alert,
 * confirm, prompt and before-unload dialog at once.
 */
package com.prirato.strategy.base.webview;

import android.os.Build;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.safedk.android.internal.partials.LottieNetworkBridge;

public class WebViewSetup {

    public static void pauseWebView(WebView webView, boolean pauseTimers) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        // With pauseTimers true, the view stops loading and loads an empty URL before onPause;
        // WebView.pauseTimers itself is not called.
        if (pauseTimers) {
            webView.stopLoading();

                LottieNetworkBridge.webviewLoadUrl(webView, "");
        }

        webView.onPause();
    }

    public static void setupChromeClient(WebView webView) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // confirm() answers the dialog and returning true tells WebView it was handled, so
                // the page continues with no dialog shown; the three handlers below work the same
                // way.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message,
                                            JsResult result) {
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                result.confirm();
                return true;
            }
        });
    }
}
