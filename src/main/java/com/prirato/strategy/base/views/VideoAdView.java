/*
 * Builds a video ad from a strategy config loaded for the ad and reports impressions and clicks
 * with that config. createView returns null when no config loads; otherwise it creates the video
 * view, registers it for impression checks and binds the base touch listener. The config's source
 * code decides which handler opens a click.
 */
package com.prirato.strategy.base.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.prirato.strategy.base.callback2.ImpressionListener;
import com.prirato.sdk.core.impression.InteractionChecker;
import com.nath.ads.widget.NathCustomVideoView;
import com.prirato.strategy.base.admodel.AdRequestParams;
import com.prirato.strategy.base.config4.StrategyData;
import com.prirato.strategy.base.config4.StrategyUtils;
import com.prirato.strategy.base.tracking4.AdClickHandler;
import com.prirato.strategy.base.tracking4.ClickHandler;
import com.prirato.strategy.base.click.ClickInfo;

import java.util.ArrayList;

public final class VideoAdView extends BaseAdView {
    public StrategyData strategyData;

    public NathCustomVideoView videoView;

    public ArrayList<String> showUrls;

    public ArrayList<String> clickUrls;
    public InteractionChecker impressionChecker;
    public VideoAdView(Context context, AdRequestParams adRequestParams) {
        super(context, adRequestParams);
    }

    @Override
    public final View createView(String str) {
        this.strategyData = StrategyUtils.loadConfig(this.context, this.adInfo);
        // With no config, the method returns null before onAdLoaded, so the listener hears
        // nothing.
        if (this.strategyData == null) {
            return null;
        }
        if (this.adListener != null) {
            this.adListener.onAdLoaded();
        }
        this.videoView = new NathCustomVideoView(this.context);
        this.videoView.setAdInfo(this.adInfo);
        StrategyData strategyData = this.strategyData;
        if (this.impressionChecker == null) {
            this.impressionChecker = new InteractionChecker(this.context);
        }
        // The listener keeps the config loaded here, the same one onClick reads from the field.
        this.impressionChecker.register(this.videoView, new VideoImpressionListener(this, strategyData));
        bindTouchListener(this.videoView);
        return this.videoView;
    }

    @Override
    public final void onClick(ClickInfo clickInfo) {
        // The assignment shares adInfo's list, so extraIds are appended to the ad's own click URL
        // list before reportClick sends it.
        this.clickUrls = this.adInfo.clickUrls;
        this.clickUrls.addAll(this.strategyData.extraIds);
        if (this.adListener != null) {
            this.adListener.onAdClicked();
        }
        reportClick(this.clickUrls, clickInfo);
        // Source 2 opens the click through AdClickHandler, by URL when adInfo.url is non-empty and
        // with the full info otherwise, and source 1 uses ClickHandler. Any other value opens
        // nothing, though the listener and the trackers still fire.
        if (this.strategyData.source == 2) {
            if (!TextUtils.isEmpty(this.adInfo.url)) {
                AdClickHandler.handleClick(this.context, this.adInfo);
            } else {
                AdClickHandler.handleClickWithInfo(this.context, this.adInfo);
            }
        } else if (this.strategyData.source == 1) {
            ClickHandler.handleClick(this.context, this.adInfo);
        }
    }

    public static final class VideoImpressionListener implements ImpressionListener {
        public final VideoAdView adView;

        public final StrategyData strategyData;
        public VideoImpressionListener(VideoAdView videoAdView, StrategyData strategyData) {
            this.adView = videoAdView;
            this.strategyData = strategyData;
        }

        @Override
        public final void onImpression(boolean visible) {
            // The show is reported even without a listener; the trackers are the ad's show URLs
            // with the config's pageIds appended to that same list.
            if (visible) {
                if (this.adView.adListener != null) {
                    this.adView.adListener.onAdShown();
                }
                this.adView.showUrls = this.adView.adInfo.showUrls;
                this.adView.showUrls.addAll(this.strategyData.pageIds);
                this.adView.reportShow(this.adView.showUrls);
            }
        }

        @Override
        public final void onHide() {
        }
    }
}
