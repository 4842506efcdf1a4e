/*
 * Captures a bridge, a WebView and a script so that JsBridge can defer a script evaluation to the
 * UI thread; run only forwards to JsBridge.callEvaluateJs.
 */
package com.prirato.strategy.base.jsbridge;

import android.webkit.WebView;

public class EvaluateJsTask implements Runnable {

    public final JsBridge bridge;
    public final WebView webView;
    public final String script;

    public EvaluateJsTask(JsBridge bridge, WebView webView, String script) {
        this.bridge = bridge;
        this.webView = webView;
        this.script = script;
    }

    @Override
    public void run() {
        JsBridge.callEvaluateJs(bridge, webView, script);
    }

}
