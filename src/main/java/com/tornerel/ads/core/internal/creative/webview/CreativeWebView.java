/*
 * A JavaScript-enabled web view that renders creative HTML and passes load results from the page's
 * script back to native code. The page calls onAdLoaded or onAdFailedToLoad through the bridge
 * registered in the constructor, and each call goes to whatever load listener was set beforehand.
 * Clicks are handled by the web view client created in the constructor.
 */
package com.tornerel.ads.core.internal.creative.webview;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.prirato.strategy.base.creative.CreativeAdLoader;
import com.prirato.strategy.base.creative.CreativeWebViewClient;
import com.tornerel.ads.core.api.utils.LogUtil;

public class CreativeWebView extends BaseWebView {
  public CreativeAdLoader.LoadListener adLoadListener;
  public CreativeWebViewClient webViewClient;

  public CreativeWebView(Context context) {
    super(context);
    getSettings().setJavaScriptEnabled(true);
    // Exposes the @JavascriptInterface callbacks below to the creative as "CreativeAds".
    addJavascriptInterface(this, "CreativeAds");

    // Kept in a field so setAdClickListener can later hand click handling to this client.
    webViewClient = new CreativeWebViewClient(context);
    setWebViewClient(webViewClient);
  }

  @Override
  public void loadHtml(String html) {
    loadData(html, "text/html", "utf-8");
  }

  @JavascriptInterface public void onAdFailedToLoad(int errorCode, String errorMessage) {
    LogUtil.d("CreativeWebView",
        "onAdFailedToLoad: code is " + errorCode + ", message is " + errorMessage);
    // JavaScript interface methods run on a WebView background thread, so the field is read once
    // into a local; a listener cleared between the check and the call cannot then cause a null
    // dereference.
    CreativeAdLoader.LoadListener listener = adLoadListener;
    if (listener != null) {
      listener.onFailLoad(errorCode, errorMessage);
    }
  }

  @JavascriptInterface public void onAdLoaded() {
    LogUtil.d("CreativeWebView", "onAdLoaded");
    CreativeAdLoader.LoadListener listener = adLoadListener;
    if (listener != null) {
      listener.onFinishLoad();
    }
  }

  public void setAdClickListener(View.OnClickListener clickListener) {
    webViewClient.setClickListener(clickListener);
  }

  public void setAdLoadListener(CreativeAdLoader.LoadListener listener) {
    this.adLoadListener = listener;
  }
}
