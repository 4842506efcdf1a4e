/*
 * Builds a web ad that loads the given content into a NathWebView, reports the impression when the
 * view becomes visible, and records tap coordinates itself. Its touch listener repeats the base
 * class's coordinate recording but does not consume events, so the page still receives every
 * touch.
 */
package com.prirato.strategy.base.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.prirato.strategy.base.callback2.ImpressionListener;
import com.prirato.sdk.core.impression.InteractionChecker;
import com.nath.ads.core.webview.NathWebView;
import com.prirato.strategy.base.admodel.AdRequestParams;
import com.prirato.strategy.base.tracking4.AdClickHandler;
import com.prirato.strategy.base.click.ClickInfo;
import com.prirato.strategy.base.util2.Logger2;

public final class WebAdView extends BaseAdView {
    public NathWebView webView;

    public InteractionChecker impressionChecker;
    public WebAdView(Context context, AdRequestParams adRequestParams) {
        super(context, adRequestParams);
    }

    @Override
    public final View createView(String str) {
        this.webView = new NathWebView(this.context, null);
        // Loading starts here, and onAdLoaded fires right after, without waiting for the page.
        this.webView.loadAd(str);
        if (this.adListener != null) {
            this.adListener.onAdLoaded();
        }
        if (this.impressionChecker == null) {
            this.impressionChecker = new InteractionChecker(this.context);
        }
        this.impressionChecker.register(this.webView, new WebImpressionListener(this));
        // Set here instead of bindTouchListener, because that one consumes the event; action 0 is
        // press and 1 is release.
        this.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == 0) {
                    WebAdView.this.clickCoordinates.downX = String.valueOf((int) motionEvent.getX());
                    WebAdView.this.clickCoordinates.downY = String.valueOf((int) motionEvent.getY());
                } else if (motionEvent.getAction() == 1) {
                    WebAdView.this.clickCoordinates.upX = String.valueOf((int) motionEvent.getX());
                    WebAdView.this.clickCoordinates.upY = String.valueOf((int) motionEvent.getY());
                    WebAdView.this.clickCoordinates.height = String.valueOf(view.getHeight());
                    WebAdView.this.clickCoordinates.width = String.valueOf(view.getWidth());
                    WebAdView.this.clickCoordinates.clickTime = String.valueOf(System.currentTimeMillis());
                    Logger2.debug("CoordinateInfo", "the coordinate info " + WebAdView.this.clickCoordinates.toString());
                    WebAdView.this.onClick(WebAdView.this.clickCoordinates);
                }
                // let the web view handle the touch as well
                return false;
            }
        });
        return this.webView;
    }

    @Override
    public final void onClick(ClickInfo clickInfo) {
        if (this.adListener != null) {
            this.adListener.onAdClicked();
            AdClickHandler.handleClickOnly(this.context, this.adInfo);
            reportClick(this.adInfo.clickUrls, clickInfo);
        }
    }

    public static final class WebImpressionListener implements ImpressionListener {
        public final WebAdView adView;
        public WebImpressionListener(WebAdView webAdView) {
            this.adView = webAdView;
        }

        @Override
        public final void onImpression(boolean visible) {
            // The show is reported only when the view is visible and a listener is set.
            if (visible && this.adView.adListener != null) {
                this.adView.adListener.onAdShown();
                this.adView.reportShow(this.adView.adInfo.showUrls);
            }
        }

        /**
         * Hiding the view needs no action here.
         */
        @Override
        public final void onHide() {
        }
    }
}
