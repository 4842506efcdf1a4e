/*
 * Logs and reports a web page's progress, lets the page call into a JsHandlerImpl, and answers
 * some requests from local files. Each overridden callback first notifies Tracker or
 * CreativeInfoManager, then hands off to a public handle or intercept method that holds the logic
 * and ends with the superclass call. Report parameters come from the handler's statKey and
 * activityConfig, so every reporting callback reads that shared handler.
 */
package com.prirato.strategy.base.webview2;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.applog.tracker.Tracker;
import com.prirato.base.event.IntStat;
import com.prirato.strategy.base.scene.JsHandlerImpl;
import com.prirato.strategy.base.handler.Logger2;
import com.prirato.strategy.base.helper.ReportHelper;
import com.prirato.strategy.base.callback2.PriraToCore;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

/**
 * Reports page start, resource and finish events while PriraToCore is started, routes tornerel:
 * links to the handler, and serves locally stored files for matching URLs.
 */
public class TaurusWebViewClient extends WebViewClient {
    /**
     * Must be non-null before a page loads. It is dereferenced for every tornerel: link and for
     * every report made while the core is started.
     */
    public JsHandlerImpl handler;

    public TaurusWebViewClient(Context context, JsHandlerImpl handler) {
        this.handler = handler;
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        Tracker.onPageStarted(this, webView, s, bitmap);
        Logger2.log("TxWebViewClient","on page started :"+s);
        if (PriraToCore.getInstance().started){
            // Event ids 1018, 1019 and 1020 mark page start, resource load and page finish.
            IntStat.reportEvent(1018, "ox_sdk_pageview_start", "", ReportHelper.buildStatParams(handler.statKey, handler.activityConfig));
        }
        super.onPageStarted(webView, s, bitmap);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        Logger2.log("TxWebViewClient","should override url loading :"+s);
        // getScheme returns null for a link without a scheme, and the constant-first equals then
        // returns false.
        Uri uri = Uri.parse(s);
        Logger2.log("TxWebViewClient","the url is "+s);
        // The scheme must equal "tornerel" exactly. Returning true stops the WebView from trying to
        // load the link itself.
        if ("tornerel".equals(uri.getScheme())) {
            // links with the custom scheme go to the handler
            handler.dispatchUri(uri);
            return true;
        }
        return super.shouldOverrideUrlLoading(webView,s);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    public void handleLoadResource(WebView view, String url) {
        Logger2.log("TxWebViewClient","load resource :"+url);
        if (PriraToCore.getInstance().started) {
            HashMap<String, Object> map = ReportHelper.buildStatParams(handler.statKey, handler.activityConfig);
            String[] splits = url.split("/");
            if (splits.length > 0) {
                map.put("value", splits[splits.length - 1]);
                Logger2.log("TxWebViewClient","the last part " + splits[splits.length - 1]);
            }
            IntStat.reportEvent(1019, "ox_sdk_pageview_process_filetype_end", "", map);
        }
        // The superclass call runs whether or not anything was reported.
        super.onLoadResource(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Logger.d("Lottie|SafeDK: Execution> Lcom/prirato/strategy/base/n9/a;->onLoadResource(Landroid/webkit/WebView;Ljava/lang/String;)V");
        CreativeInfoManager.onResourceLoaded("com.airbnb.lottie", view, url);
        // CreativeInfoManager sees the resource first; reporting follows in handleLoadResource.
        handleLoadResource(view, url);
    }

    public WebResourceResponse interceptRequest(WebView aWebView, WebResourceRequest aRequest) {
        // The platform base method forwards to the String-URL overload, which this class
        // overrides, so requests arriving here can still be served from local files.
        return super.shouldInterceptRequest(aWebView, aRequest);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView aWebView, WebResourceRequest aRequest) {
        Logger.d("Lottie|SafeDK: Execution> Lcom/prirato/strategy/base/n9/a;->shouldInterceptRequest(Landroid/webkit/WebView;Landroid/webkit/WebResourceRequest;)Landroid/webkit/WebResourceResponse;");
        // The WebView uses whatever CreativeInfoManager returns when given the intercepted
        // response.
        return CreativeInfoManager.onWebViewResponseWithHeaders("com.airbnb.lottie", aWebView, aRequest,
                interceptRequest(aWebView, aRequest));
    }

    /**
     * ReportHelper maps the URL to a local path. The file is served only if it exists and its path
     * ends in css, js, png, html or htm, checked as plain string suffixes. Other files, such as a
     * .jpg, go to the default handling.
     */
    public WebResourceResponse interceptUrlRequest(WebView aWebView, String aUrl) {
        String localPath = ReportHelper.getLocalFilePath(aWebView.getContext(), aUrl);
        File f = new File(localPath);
        if (f.exists()) {
            Logger2.log("TxWebViewClient","will Intercept Request "+aUrl);
            String MIMEType = null;
            if (localPath.endsWith("css")) {
                MIMEType = "text/css";
            } else if (localPath.endsWith("js")) {
                MIMEType = "text/javascript";
            } else if (localPath.endsWith("png")) {
                MIMEType = "image/png";
            } else if (localPath.endsWith("html") || localPath.endsWith("htm")) {
                MIMEType = "text/html";
            }
            if (MIMEType == null) {
                return super.shouldInterceptRequest(aWebView, aUrl);
            }
            try {
                FileInputStream localInputStream = new FileInputStream(f);
                // Every type is labelled utf-8, png included.
                WebResourceResponse localResponse = new WebResourceResponse(MIMEType, "utf-8", localInputStream);
                return localResponse;
            } catch (Exception|Error e) {
                // 本地读取失败,再次请求远程
                Logger2.log("TxWebViewClient","generate local input stream error");

                // After a read failure, control falls through to the default handling below, so
                // the URL is loaded remotely instead.
                e.printStackTrace();
            }
        }else {
            Logger2.log("TxWebViewClient","file not exits");
        }
        // The base method returns null, which lets the WebView load the URL itself.
        return super.shouldInterceptRequest(aWebView, aUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView aWebView, String aUrl) {
        Logger.d("Lottie|SafeDK: Execution> Lcom/prirato/strategy/base/n9/a;->shouldInterceptRequest(Landroid/webkit/WebView;Ljava/lang/String;)Landroid/webkit/WebResourceResponse;");
        return CreativeInfoManager.onWebViewResponse("com.airbnb.lottie", aUrl,
                interceptUrlRequest(aWebView, aUrl));
    }

    public void handlePageFinished(WebView aWebView, String aUrl) {
        Tracker.onPageFinished(this, aWebView, aUrl);
        Logger2.log("TxWebViewClient","on page finished :"+aUrl);
        // Turns automatic image loading back on if it was off, so images are fetched once the page
        // finishes.
        if (!aWebView.getSettings().getLoadsImagesAutomatically()) {
            aWebView.getSettings().setLoadsImagesAutomatically(true);
        }
        if (PriraToCore.getInstance().started) {
            IntStat.reportEvent(1020, "ox_sdk_pageview_end", "", ReportHelper.buildStatParams(handler.statKey, handler.activityConfig));
        }
        super.onPageFinished(aWebView, aUrl);
    }

    @Override
    public void onPageFinished(WebView aWebView, String aUrl) {
        Logger.d("Lottie|SafeDK: Execution> Lcom/prirato/strategy/base/n9/a;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        // CreativeInfoManager is told before Tracker and the finish report run in
        // handlePageFinished.
        CreativeInfoManager.onWebViewPageFinished("com.airbnb.lottie", aWebView, aUrl);
        handlePageFinished(aWebView, aUrl);
    }

}
