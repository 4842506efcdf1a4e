/*
 * Reports ad show and click tracking URLs and follows ad landing links to their final address. A
 * lazily created singleton holds a session string, which start fills after a delay and
 * reportClicks fills on demand; tracking sends pass it along. Show lists, and click lists under
 * report method 1, run on a shared cached thread pool and retry each URL with a pause that grows
 * with the URL's position. Other click lists go one URL at a time through ReportManager. Landing
 * links are followed either in a WebView or by manual HTTP redirect resolution, and each ends in a
 * UrlCallback result.
 */
package com.prirato.strategy.base.tracking3;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.applog.tracker.Tracker;
import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad4.TaskExecutor;
import com.prirato.strategy.base.ad4.Task2;
import com.prirato.strategy.base.config2.AdConfig2;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.DeviceUtils;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.stats3.CpiStats;
import com.prirato.strategy.base.url.UrlMacros;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.partials.LottieNetworkBridge;
import com.safedk.android.utils.Logger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AttributionTracker {
    public interface UrlCallback {
        void onUrlResult(boolean success, String resultUrl);
    }

    public interface ClickCallback {
        void onComplete(boolean failed);
    }

    public static volatile AttributionTracker instance = null;
    /**
     * Set true by the first start call and never reset, so start does its work at most once per
     * instance.
     */
    public volatile boolean started = false;
    public volatile boolean initStarted = false;
    public static ExecutorService executor = Executors.newCachedThreadPool();
    public String sessionId; //user agent
    /**
     * Shared by every WebView callback of the current load so that the UrlCallback reports only
     * once; each loadUrlWithCallback call resets it.
     */
    public boolean callbackFired;
    /**
     * Pause after a failed attempt is this base plus retryDelayStep times the URL's index, so the
     * third URL (index 2) waits 3000 + 2000 × 2 = 7000 ms.
     */
    public static long retryDelayBase = 3000;
    public static long retryDelayStep = 2000;

    public static AttributionTracker getInstance() {
        if (instance == null) {
            synchronized (AttributionTracker.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each building an instance; the volatile field makes the finished
                // instance visible to them.
                if (instance == null) {
                    instance = new AttributionTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Asynchronous initialization using an executor
     */
    public void start(final Context context) {
        if(!isStarted() && !initStarted) {
            initStarted = true;
            // Marked started before the delayed task runs, so repeat calls during the 1000 ms
            // delay do nothing; sessionId stays null until the task runs.
            started = true;
            TaskExecutor.getInstance().execute(new Task2.HandlerTask(1000L) {
                @Override
                public void onDelayedRun() {
                    sessionId = DeviceUtils.getUserAgent();
                    initStarted = false;
                }
            });
        }
    }

    public void loadUrlWithCallback(WebView webView, final String url, final UrlCallback callback) {
        // Cleared so this load can report; a load still running from an earlier call shares the
        // same flag.
        callbackFired = false;
        // With no WebView, the load fails at once and reports the URL unchanged.
        if (webView == null) {
            if(callback != null) {
                callback.onUrlResult(false, url);
            }
            return;
        }
        // A Play Store URL is reported as a success at once, but it is still loaded below; the
        // flag keeps later events from reporting again.
        if(UrlMacros.isPlayStoreUrl(url) && callback != null) {
            callback.onUrlResult(true, url);
            callbackFired = true;
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                CreativeInfoManager.onResourceLoaded("com.airbnb.lottie", view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Tracker.onPageStarted(this, view, url, favicon);
                Logger2.debug("AD.Mads.AttributionManager", "onPageStarted url : " + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.d("Lottie|SafeDK: Execution> Lcom/prirato/strategy/base/te/e$c;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
                CreativeInfoManager.onWebViewPageFinished("com.airbnb.lottie", view, url);
                trackPageFinished(view, url);
            }

            public void trackPageFinished(WebView view, String url) {
                Tracker.onPageFinished(this, view, url);
                Logger2.debug("AD.Mads.AttributionManager", "onPageFinished url : " + url);
                // Only the first finished page ends the load, with that page's URL; later finishes
                // in a redirect chain only log.
                if (callback != null && !callbackFired) {
                    callbackFired = true;
                    callback.onUrlResult(true, url);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger2.debug("AD.Mads.AttributionManager", "shouldOverrideUrlLoading url : " + url);
                if(url == null) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Play Store links are reported and never opened, because returning true keeps the
                // WebView from loading them.
                if (UrlMacros.isPlayStoreUrl(url)) {
                    if (callback != null && !callbackFired) {
                        callback.onUrlResult(true, url);
                        callbackFired = true;
                    }
                    return true;
                }
                else if(!URLUtil.isNetworkUrl(url)) {
                    // Other non-network schemes are consumed only when they give the first result;
                    // once callbackFired is set they fall through to the macro step below.
                    if (callback != null && !callbackFired) {
                        callback.onUrlResult(true, url);
                        callbackFired = true;
                        return true;
                    }
                }
                // If macro replacement changes the URL, the rewritten URL is loaded and the
                // original is cancelled; unchanged URLs get the default handling.
                String uri = UrlMacros.replaceMacros(url);
                if (url.equals(uri)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                LottieNetworkBridge.webviewLoadUrl(view, uri);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String url) {
                super.onReceivedError(view, errorCode, description, url);
                // This older error callback fails the load for any error it receives.
                if (callback != null && !callbackFired) {
                    callback.onUrlResult(false, url);
                    callbackFired = true;
                }
                CpiStats.reportRedirectError(errorCode, description, url);
                Logger2.debug("AD.Mads.AttributionManager", "onReceivedError errorCode : " + errorCode + "  description :" + description);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame errors fail the load, so a broken sub-resource does not end it;
                // the stats call below still records every error.
                if (callback != null && !callbackFired && request.isForMainFrame()) {
                    callback.onUrlResult(false, request.getUrl().toString());
                    callbackFired = true;
                }
                CpiStats.reportRedirectError(error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return CreativeInfoManager.onWebViewResponseWithHeaders("com.airbnb.lottie", view, request,
                        super.shouldInterceptRequest(view, request));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return CreativeInfoManager.onWebViewResponse("com.airbnb.lottie", url,
                        super.shouldInterceptRequest(view, url));
            }
        });
        LottieNetworkBridge.webviewLoadUrl(webView, url);
    }

    /**
     * Blocks the calling thread on the network and follows redirects by hand, recursing once per
     * hop.
     */
    public void resolveRedirect(final String url, final UrlCallback callback, final String userAgent) {
        HttpURLConnection http = null;
        try {
            URL serverUrl = new URL(url);
            http = (HttpURLConnection) serverUrl.openConnection();
            http.setConnectTimeout(ConfigManager.getNetworkTimeout());
            http.setReadTimeout(ConfigManager.getNetworkTimeout());
            // Automatic redirects are off so that each Location header is seen here.
            http.setInstanceFollowRedirects(false);
            http.setRequestProperty("User-Agent", userAgent);
            http.getContent();
            int responseCode = LottieNetworkBridge.httpUrlConnectionGetResponseCode(http);
            // Only 302 is followed; 301, 303, 307 and other codes take the failure branch. A
            // missing Location makes newUrl null, so new URL throws and the catch reports failure
            // with a null URL.
            if (responseCode == 302) {
                String newUrl = http.getHeaderField("Location");
                resolveRedirect(newUrl, callback, userAgent);
            } else if (LottieNetworkBridge.httpUrlConnectionGetResponseCode(http) == 200) {
                // A 200 response usually has no Location, so the current URL is normally reported.
                String targetUrl = http.getHeaderField("Location");
                if (TextUtils.isEmpty(targetUrl)) {
                    callback.onUrlResult(true, url);
                } else {
                    callback.onUrlResult(true, targetUrl);
                }
            }  else {
                callback.onUrlResult(false, url);
            }
        } catch (Exception ex) {
            // Any exception, timeouts included, reports failure with the URL of the hop that
            // failed.
            callback.onUrlResult(false, url);
        } finally {
            // Disconnects on every path; during recursion the outer connection stays open until
            // the inner call returns.
            if(http != null) {
                LottieNetworkBridge.httpUrlConnectionDisconnect(http);
            }
        }
    }

    /**
     * startTime gives the latency sent with the stats; the result reaches the caller as
     * onComplete(false) on success and onComplete(true) on failure.
     */
    public final void reportClick(final String url, final String adId, final ClickCallback clickCallback) {
        final long startTime = System.currentTimeMillis();
        ReportManager.getInstance().report(AppGlobals.getContext(), url, sessionId, new ReportManager.ReportCallback() {
            @Override
            public void onSuccess(String result) {
                if (clickCallback != null) {
                    clickCallback.onComplete(false);
                }
                CpiStats.reportTrackerUrl(ReportType.CLICK, TrackUrlSender.getUrlTag(url), "success", 0, System.currentTimeMillis() - startTime, adId, !TextUtils.isEmpty(sessionId), url);
            }

            @Override
            public void onFailure(String result) {
                if (clickCallback != null) {
                    clickCallback.onComplete(true);
                }
                CpiStats.reportTrackerUrl(ReportType.CLICK, TrackUrlSender.getUrlTag(url), "failed", 0, System.currentTimeMillis() - startTime, adId, !TextUtils.isEmpty(sessionId), url);

            }
        });
    }


    public void reportShow(final List<String> urls, final AdData adData, final ClickCallback callback) {
        // Empty or missing input returns without calling the callback.
        if(urls == null || urls.isEmpty() || adData == null) {
            return;
        }
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean hasFailed = false;
                // URLs are sent one after another on one pool thread, and the callback runs on
                // that thread once all are done.
                for (int i = 0; i < urls.size(); i++) {
                    String url = urls.get(i);
                    int retryCount = 0;
                    boolean trackSuccess = false;
                    // Makes up to getPingRetryCount attempts, re-reading the count on each pass;
                    // with a count of zero or less nothing is sent and the URL counts as failed.
                    while (!trackSuccess && retryCount < AdConfig2.getPingRetryCount()) {
                        trackSuccess = TrackUrlSender.sendTrackUrl(url, sessionId, ReportType.SHOW, retryCount,
                                AdConfig2.getPingRetryCount(), adData.getAdId());
                        Logger2.debug("AD.Mads.AttributionManager", "#reportShow Ad show, track success = " + trackSuccess + "   retryCount = " + retryCount);
                        ++retryCount;
                        if(!trackSuccess) {
                            // A sleep also follows the last failed attempt; an interruption is
                            // swallowed and the loop goes on.
                            try { Thread.sleep(getRetryDelayBase() + getRetryDelayStep() * i); } catch (Exception e) {}
                        }
                    }
                    // One failing URL marks the whole batch failed, but the remaining URLs are
                    // still sent.
                    if(!trackSuccess) {
                        hasFailed = true;
                    }
                }
                if(callback != null) {
                    callback.onComplete(hasFailed);
                }
            }
        });
    }

    public void reportClicks(final List<String> urls, final AdData adData, final ClickCallback callback) {
        if(urls == null || urls.isEmpty()) {
            return;
        }
        // Covers calls made before start's delayed task has set sessionId.
        if(TextUtils.isEmpty(sessionId)) {
            sessionId = DeviceUtils.getUserAgent();
        }
        // Method 1 uses the same retry loop as reportShow and sends the URLs unchanged; any other
        // value sends each URL once through reportClick after macro replacement.
        if(AdConfig2.getReportMethod() == 1) {
            getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    boolean hasFailed = false;
                    for (int i = 0; i < urls.size(); i++) {
                        String url = urls.get(i);
                        int retryCount = 0;
                        boolean trackSuccess = false;
                        while (!trackSuccess && retryCount < AdConfig2.getPingRetryCount()) {
                            trackSuccess = TrackUrlSender.sendTrackUrl(url, sessionId, ReportType.CLICK, retryCount,
                                    AdConfig2.getPingRetryCount(), adData.getAdId());
                            Logger2.debug("AD.Mads.AttributionManager", "#reportClick Ad click, track success = " + trackSuccess + "  retryCount = " + retryCount);
                            ++retryCount;
                            if (!trackSuccess) {
                                try { Thread.sleep(getRetryDelayBase() + getRetryDelayStep() * i); } catch (Exception e) {}
                            }
                        }
                        if (!trackSuccess) {
                            hasFailed = true;
                        }
                        Logger2.debug("AD.Mads.AttributionManager", "#reportClick Ad click, track url = " + url);
                    }
                    if (callback != null) {
                        callback.onComplete(hasFailed);
                    }
                }
            });
        } else {
            // Here the callback fires once per URL, from ReportManager's result, rather than once
            // for the batch.
            for (int i = 0; i < urls.size(); i++) {
                String url = urls.get(i);
                reportClick(UrlMacros.replaceMacros(url), adData.getAdId(), callback);
            }
        }
    }

    public boolean isStarted() {
        return started;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public static long getRetryDelayBase() {
        return retryDelayBase;
    }

    public static long getRetryDelayStep() {
        return retryDelayStep;
    }

    public String getSessionIdValue() {
        return sessionId;
    }
}
