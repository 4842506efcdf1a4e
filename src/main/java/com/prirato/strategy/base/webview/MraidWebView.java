/*
 * Shows an MRAID ad by wrapping an inline MraidAdView. load adapts the ad view's callbacks to the
 * caller's Listener2. A close becomes onClosed(1), errors and render-process loss are forwarded,
 * and URL overrides and page finish are put to the listener along with the inner AdWebView; other
 * events are only logged. The data then goes to MraidAdView.load, whose ready callback only logs.
 * destroy delegates to the ad view.
 */
package com.prirato.strategy.base.webview;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.mraid.ErrorCode;
import com.prirato.strategy.base.mraid.MraidAdView;
import com.prirato.strategy.base.mraid.PlacementType;

import san.loader.HtmlLoader;
import san.web.AdWebView;

public class MraidWebView extends WebViewPresenter {
    public MraidAdView adView;

    public MraidWebView(Context context)
    {
        adView = new MraidAdView(context, PlacementType.INLINE);
    }

    @Override
    public android.view.View getView() {
        return adView.getView();
    }

    public AdWebView getWebView() {
        return adView.getWebView();
    }

    @Override
    public void load(String data, final Listener2 listener) {
        // The listener is set before adView.load is called, so callbacks raised during loading
        // find it in place.
        adView.setListener(new MraidAdView.Listener2() {

            @Override
            public void onOpen() {
                Logger2.infoWithTag("Mads.MraidWeb", "Mraid onOpen");
            }

            @Override
            public void onClose() {
                Logger2.infoWithTag("Mads.MraidWeb", "Mraid onClose");
                if (listener != null) {
                    // 1 is the close type passed for an MRAID close; HtmlWebView never calls
                    // onClosed.
                    listener.onClosed(1);
                }
            }

            @Override
            public void onReceivedError(int errorCode, String description, String failingUrl) {
                Logger2.infoWithTag("Mads.MraidWeb", "Mraid onReceivedError");
                if (listener != null) {
                    listener.onError(errorCode, description, failingUrl);
                }
            }

            @Override
            public void onFailedToLoad() {
                Logger2.infoWithTag("Mads.MraidWeb", "Mraid onFailedToLoad");
            }

            @Override
            public void onRenderProcessGone(@NonNull ErrorCode errorCode) {
                Logger2.infoWithTag("Mads.MraidWeb", "Mraid onRenderProcessGone errorCode = " + errorCode);
                if (listener != null) {
                    listener.onRenderProcessGone();
                }
            }

            @Override
            public void onResize(boolean toOriginalSize) {
                Logger2.infoWithTag("Mads.MraidWeb", "Mraid onResize toOriginalSize = " + toOriginalSize);
            }

            @Override
            public void onExpand() {
                Logger2.infoWithTag("Mads.MraidWeb", "Mraid onExpand");
            }

            @Override
            public boolean onShouldOverrideUrl(String url) {
                Logger2.infoWithTag("Mads.MraidWeb", "Mraid onShouldOverrideUrl:" + url);
                // The listener gets the inner web view, not the outer view returned by getView.
                return listener != null && listener.shouldOverrideUrl((View) getWebView(), url);
            }

            @Override
            public void onLoaded(android.view.View view, String url) {
                Logger2.infoWithTag("Mads.MraidWeb", "Mraid onLoaded");
                if (listener != null) {
                    // Reports the inner web view fetched through getAdView, ignoring the view
                    // passed to onLoaded.
                    listener.onPageFinished(getAdView(MraidWebView.this).getWebView(), url);
                }
            }
        });
        adView.load(data, new MraidAdView.ReadyListener() {
            @Override
            public void onReady(HtmlLoader.State state) {
                Logger2.debug("Mads.MraidWeb", "MRAID html load ready");
            }
        });
    }

    @Override
    public void destroy() {
        adView.destroy();
    }

    /**
     * Static accessor for the wrapped ad view, used by the anonymous listener in load.
     */
    public static MraidAdView getAdView(MraidWebView mraidWebView) {
        return mraidWebView.adView;
    }

}
