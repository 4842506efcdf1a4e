/*
 * Wraps a BannerView as a loadable banner ad and keeps it refreshed while it is on screen. The
 * view's window callbacks resume or pause refreshing, and scheduleAutoRefresh queues a delayed
 * message on RefreshHandler, which on arrival reloads with the refresh flag set if the view is
 * still visible. getLoadListener hands out one of two cached listeners: the main one forwards
 * results to the ad's public listener, while the refresh one swaps the new ad into the existing
 * view and reschedules. getAdView binds the current ad data to the view unless it is already
 * showing it.
 */
package com.prirato.strategy.base.ad4;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.ad5.AdConfig2;
import com.prirato.strategy.base.ad5.AdLoadListener;
import com.prirato.strategy.base.ad5.AdLoadListener2;
import com.prirato.strategy.base.ad5.AdViewProvider;
import com.prirato.strategy.base.ad5.ViewAdHolder;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.SettingsProxy;
import com.prirato.strategy.base.loader.LoadableAd;
import com.prirato.strategy.base.util2.Logger2;
import com.brivatix.mads.banner.BannerView;

import java.lang.ref.WeakReference;
import java.util.Map;

public class BannerAd extends LoadableAd implements AdViewProvider {
    private static final String TAG = "SANBanner";

    // Reloads the banner on each message while it is still on screen, otherwise stops refreshing.
    public static class RefreshHandler extends Handler {
        /**
         * Weak so that a queued refresh message does not keep the banner reachable after it is
         * dropped.
         */
        public WeakReference<BannerAd> bannerRef;

        public RefreshHandler(BannerAd bannerAd) {
            bannerRef = new WeakReference<>(bannerAd);
        }

        // True when the view is shown and its visible area intersects the screen.
        public final boolean isViewVisible(View view) {
            if (view != null && view.isShown()) {
                Rect window = new Rect();
                boolean getSuccess = view.getGlobalVisibleRect(window);
                // Screen bounds come from system display metrics; a failed getGlobalVisibleRect,
                // or a visible rect outside those bounds, counts as not visible.
                int width = Resources.getSystem().getDisplayMetrics().widthPixels;
                int height = Resources.getSystem().getDisplayMetrics().heightPixels;
                Rect windowRect = new Rect(0, 0, width, height);
                return getSuccess && Rect.intersects(window, windowRect);
            }
            return false;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Once the banner has been collected the message is ignored and no new one is queued,
            // which ends refreshing.
            if (bannerRef == null || bannerRef.get() == null) {
                return;
            }
            BannerAd banner = bannerRef.get();
            if (isViewVisible(banner.bannerView)) {
                Logger2.debug(TAG, "AutoRefreshHandler#handleMessage reload");
                // The true flag marks this as a refresh load rather than a first load.
                reload(banner, true);
            } else {
                Logger2.debug(TAG, "AutoRefreshHandler#handleMessage banner invisible, stop refresh");
                pauseRefresh(banner);
            }
        }
    }

    /**
     * Both are created lazily by getLoadListener and then reused for every later load of the same
     * kind.
     */
    public AdLoadListener mainListener;
    public AdLoadListener refreshListener;

    public final void scheduleAutoRefresh() {
        // Nothing is queued unless the banner_refresh_on setting is true; the interval defaults to
        // 30000 ms, i.e. 30 seconds.
        if (SettingsProxy.getBoolean(AppGlobals.getContext(), "banner_refresh_on", false)) {
            long interval = SettingsProxy.getLong(AppGlobals.getContext(), "banner_refresh_interval", 30000L);
            Logger2.debug(TAG, "#triggerAutoRefresh refreshInterval = " + interval);
            // Clearing pending message 0 first keeps a single refresh queued, so repeated calls
            // from onVisible and from load results restart the timer instead of stacking reloads.
            refreshHandler.removeMessages(0);
            refreshHandler.sendEmptyMessageDelayed(0, interval);
        }
    }

    public final void stopAutoRefresh() {
        Logger2.debug(TAG, "#stopAutoRefresh");
        // A null token removes every pending message and callback, not just the refresh message.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public AdLoadListener getLoadListener(boolean midRefresh) {
        if (!midRefresh && mainListener == null) {
            mainListener = new AdLoadListener() {
                @Override
                public void onError(AdError2 error) {
                    // The check and the call use different getters, but both read the same
                    // listener field.
                    if (getErrorListener(BannerAd.this) != null) {
                        getErrorCallback(BannerAd.this).onAdLoadError(error);
                    }
                }

                @Override
                public void onLoaded(AdConfig2 adData) {
                    if (getLoadCallback(BannerAd.this) != null) {
                        getLoadedListener(BannerAd.this).onAdLoaded(BannerAd.this);
                    }
                }

            };
        }
        if (midRefresh && refreshListener == null) {
            refreshListener = new AdLoadListener() {
                @Override
                public void onError(AdError2 error) {
                    resumeRefresh(BannerAd.this);
                }

                @Override
                public void onLoaded(AdConfig2 adData) {
                    // Only view-based results replace what the view shows; other results just
                    // reschedule.
                    if (adData instanceof ViewAdHolder) {
                        getBannerView(BannerAd.this).updateAd((ViewAdHolder) adData);
                    }
                    resumeRefresh(BannerAd.this);
                }
            };
        }
        // The chosen listener is also stored in loadListener, so the most recent call decides
        // which one that field holds.
        loadListener = midRefresh ? refreshListener : mainListener;
        return loadListener;
    }

    public final Handler refreshHandler;

    public final BannerView bannerView;

    public BannerAd(Context context, String placementId) {
        this(context, placementId, null);
    }

    public BannerAd(Context context, String placementId, Map<String, String> loadConfig) {
        super(context, placementId, loadConfig);
        // Starts at DEFAULT; setAdSize changes it and getAdType reports it.
        adSize = AdSize2.DEFAULT;
        refreshHandler = new RefreshHandler(this);
        bannerView = new BannerView(context);
        // Visibility changes of the view's window drive refreshing, so a hidden banner stops
        // reloading until it is shown again.
        bannerView.setBannerWindowStatusListener(new BannerView.BannerWindowStatusListener() {
            @Override
            public void onVisible() {
                Logger2.debug(TAG, "#onVisibility");
                resumeRefresh(BannerAd.this);
            }

            @Override
            public void onInvisible() {
                Logger2.debug(TAG, "#onInvisible");
                pauseRefresh(BannerAd.this);
            }
        });
    }

    public void setAdSize(AdSize2 adSize) {
        this.adSize = adSize;
    }

    @Override
    public AdType2 getAdType() {
        // The size is written onto the shared BANNER constant on each call before it is returned.
        AdType2 adType = AdType2.BANNER;
        adType.setAdSize(adSize);
        return adType;
    }

    @Override
    public View getAdView() {
        // Here adData is the inherited field, not the local declared below; if the view already
        // shows it, no rebinding happens.
        if (bannerView.hasAd() && bannerView.isShowingAd(adData)) {
            return bannerView;
        }
        AdConfig2 adData = getAdData();
        // Non-view or invalid data leaves the view as it was, but the view is still returned.
        if (adData instanceof ViewAdHolder && adData.isValid()) {
            bannerView.setAdActionListener(getAdActionListener());
            bannerView.setBannerAdWrapper((ViewAdHolder) adData);
        }
        return bannerView;
    }

    public static BannerView getBannerView(BannerAd ad){
        return ad.bannerView;
    }

    /**
     * This getter and the three after it all return the same listener field.
     */
    public static AdLoadListener2 getErrorListener(BannerAd ad){
        return ad.listener;
    }

    public static AdLoadListener2 getLoadedListener(BannerAd ad){
        return ad.listener;
    }

    public static AdLoadListener2 getErrorCallback(BannerAd ad) {
        return ad.listener;
    }

    public static AdLoadListener2 getLoadCallback(BannerAd ad){
        return ad.listener;
    }

    public static void pauseRefresh(BannerAd ad) {
        ad.stopAutoRefresh();
    }

    public static void resumeRefresh(BannerAd ad) {
        ad.scheduleAutoRefresh();
    }

    public static void reload(BannerAd ad, boolean refresh) {
        ad.startLoad(refresh);
    }
}
