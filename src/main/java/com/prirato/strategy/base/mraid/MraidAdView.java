package com.prirato.strategy.base.mraid;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import san.loader.HtmlLoader;
import san.web.AdWebView;

/**
 * An MRAID ad: an AdWebView in a frame. After the page loads it gives the creative a small
 * {@code mraid} object whose calls come back as {@code mraid://<command>} navigations (open, close,
 * expand, resize), which go to the listener; any other navigation the listener may take over.
 */
public class MraidAdView {

    public interface Listener2 {
        void onOpen();

        void onClose();

        void onReceivedError(int errorCode, String description, String failingUrl);

        void onFailedToLoad();

        void onRenderProcessGone(ErrorCode errorCode);

        void onResize(boolean toOriginalSize);

        void onExpand();

        boolean onShouldOverrideUrl(String url);

        void onLoaded(View view, String url);
    }

    public interface ReadyListener {
        void onReady(HtmlLoader.State state);
    }

    static final String BRIDGE = "window.mraid=window.mraid||(function(){var s='default',p='%s';"
            + "function c(n,q){location.href='mraid://'+n+(q?'?'+q:'');}"
            + "return{getVersion:function(){return '2.0';},getState:function(){return s;},"
            + "getPlacementType:function(){return p;},isViewable:function(){return true;},"
            + "addEventListener:function(){},removeEventListener:function(){},"
            + "open:function(u){c('open','url='+encodeURIComponent(u));},close:function(){c('close');},"
            + "expand:function(){s='expanded';c('expand');},resize:function(){s='resized';c('resize');}};})();";

    public final PlacementType placementType;
    public final FrameLayout container;
    public final AdWebView webView;
    public Listener2 listener;
    /**
     * One-shot: ready clears it before calling, so each load produces at most one onReady.
     */
    public ReadyListener readyListener;

    public MraidAdView(Context context, PlacementType placementType) {
        this.placementType = placementType;
        container = new FrameLayout(context);
        webView = new AdWebView(context);
        // The WebView fills the frame. getView returns the frame, so hosts add the frame and not
        // the WebView.
        container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new Client());
    }

    public View getView() {
        return container;
    }

    public AdWebView getWebView() {
        return webView;
    }

    public void setListener(Listener2 listener) {
        this.listener = listener;
    }

    public void load(String data, ReadyListener readyListener) {
        this.readyListener = readyListener;
        // Only a synchronous FAILED is handled here; any other state waits for the Client
        // callbacks to report READY or FAILED.
        if (HtmlLoader.load(webView, null, data) == HtmlLoader.State.FAILED) {
            // FAILED goes to the ReadyListener first and onFailedToLoad second, the same order the
            // Client uses for a main-frame error.
            ready(HtmlLoader.State.FAILED);
            if (listener != null) {
                listener.onFailedToLoad();
            }
        }
    }

    public void destroy() {
        // Listeners are cleared before the WebView stops, so callbacks fired during teardown find
        // nothing to call.
        readyListener = null;
        listener = null;
        container.removeAllViews();
        webView.stopLoading();
        webView.destroy();
    }

    final void ready(HtmlLoader.State state) {
        // The field is read and nulled before invoking, so a ReadyListener that calls load again
        // from onReady keeps its new listener.
        ReadyListener ready = readyListener;
        readyListener = null;
        if (ready != null) {
            ready.onReady(state);
        }
    }

    /** Runs an mraid:// command; false when the URL is not one. */
    final boolean handleCommand(String url) {
        Uri uri = Uri.parse(url);
        // A non-mraid URL returns false, so the caller can route it elsewhere. An mraid URL with
        // no listener is still consumed (true) and does nothing.
        if (!"mraid".equals(uri.getScheme()) || listener == null) {
            return "mraid".equals(uri.getScheme());
        }
        String command = uri.getHost() == null ? "" : uri.getHost();
        switch (command) {
            case "close":
                listener.onClose();
                break;
            case "open":
                listener.onOpen();
                // getQueryParameter decodes what the bridge encoded, so the listener receives the
                // original URL. Its boolean result is ignored here.
                String target = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(target)) {
                    listener.onShouldOverrideUrl(target);
                }
                break;
            case "expand":
                listener.onExpand();
                break;
            case "resize":
                // Always false; the bridge's resize has no way to ask for the original size.
                listener.onResize(false);
                break;
            default:
                break;
        }
        return true;
    }

    class Client extends WebViewClient {
        /**
         * Set by a main-frame error and reset at each page start, so an error on one page does not
         * suppress READY for the next.
         */
        boolean failed;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            failed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Injected before the failure check, so the bridge exists even on a page that failed.
            view.evaluateJavascript(String.format(BRIDGE, placementType.value), null);
            if (failed) {
                return;
            }
            // READY is sent only when no main-frame error occurred on this page, and ready makes
            // it one-shot. onLoaded, by contrast, fires on every successful page finish.
            ready(HtmlLoader.State.READY);
            if (listener != null) {
                listener.onLoaded(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Failures of subresources such as images or scripts are ignored; only the main
            // document counts.
            if (!request.isForMainFrame()) {
                return;
            }
            failed = true;
            ready(HtmlLoader.State.FAILED);
            if (listener != null) {
                listener.onReceivedError(error.getErrorCode(), String.valueOf(error.getDescription()), String.valueOf(request.getUrl()));
                listener.onFailedToLoad();
            }
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            if (listener != null) {
                listener.onRenderProcessGone(ErrorCode.RENDER_PROCESS_GONE);
            }
            // Returning true tells Android the app handled the renderer's death, so the app keeps
            // running; this WebView cannot be used afterwards.
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (handleCommand(url)) {
                return true;
            }
            // Without a listener, or when it returns false, the WebView loads the URL itself.
            return listener != null && listener.onShouldOverrideUrl(url);
        }
    }
}
