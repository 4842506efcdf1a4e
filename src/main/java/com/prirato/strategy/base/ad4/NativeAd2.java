/*
 * Loads a native ad through the inherited loader and exposes its text fields, view registration
 * and cleanup. load configures the loader with the native ad type and current load options,
 * installs an observer and starts it; a successful result stores both the AdConfig2 and its
 * NativeAd before the public listener is told. registerView and destroy act only once a NativeAd
 * is held, so they belong after a successful load.
 */
package com.prirato.strategy.base.ad4;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.prirato.strategy.base.ad5.AdConfig2;
import com.prirato.strategy.base.ad5.AdLoadListener;
import com.prirato.strategy.base.ad5.AdLoadListener2;
import com.prirato.strategy.base.ad5.NativeAd;
import com.prirato.strategy.base.loader.BaseAdLoaderManager;
import com.prirato.strategy.base.loader.LoadableAd;

import java.util.List;

/**
 * Native ad whose fields come from the NativeAd delivered by the loader. The getters return
 * "" until a load succeeds.
 */
public class NativeAd2 extends LoadableAd {
    public NativeAd nativeAd;

    public NativeAd2(Context context, String placementId) {
        super(context, placementId, null);
    }

    public static AdConfig2 setAdData(NativeAd2 ad, AdConfig2 adData) {
        ad.adData = adData;
        return adData;
    }

    /**
     * This and the other listener getters all return the same listener field, whatever their
     * names.
     */
    public static AdLoadListener2 getErrorListener(NativeAd2 ad){
        return ad.listener;
    }

    public static NativeAd setNativeAd(NativeAd2 ad, NativeAd nativeAd) {
        ad.nativeAd = nativeAd;
        return nativeAd;
    }

    public static AdLoadListener2 getLoadedListener(NativeAd2 ad){
        return ad.listener;
    }

    public static AdLoadListener2 getLoadedCallback(NativeAd2 ad){
        return ad.listener;
    }

    public static AdLoadListener2 getErrorCallbackFor(NativeAd2 ad){
        return ad.listener;
    }

    public static AdLoadListener2 getErrorCallbackNative(NativeAd2 ad){
        return ad.listener;
    }

    public static AdLoadListener2 getErrorCallbackAd(NativeAd2 ad){
        return ad.listener;
    }

    @Override
    public void load(boolean auto) {
        // Each call installs a new observer on the loader before starting it.
        BaseAdLoaderManager nativeAdLoaderManager = loader;
        nativeAdLoaderManager.setLoadConfig(getAdType());
        nativeAdLoaderManager.setLoadOptions(loadOptions);
        nativeAdLoaderManager.setObserver(new AdLoadListener() {
            @Override
            public void onError(AdError2 s) {
                // The check and the call use different getters but read the same listener, so with
                // no listener set the error is dropped.
                if (getLoadedListener(NativeAd2.this) != null) {
                    getErrorCallbackAd(NativeAd2.this).onAdLoadError(s);
                }
            }

            @Override
            public void onLoaded(AdConfig2 adConfig2) {
                // Results that do not carry a NativeAd are reported as
                // UNSUPPORTED_CREATE_TYPE, and the stored ad is left unchanged.
                if (adConfig2.getAdObject() instanceof NativeAd) {
                    // Both fields are set before notifying, so the listener can read getTitle and
                    // getAdData right away.
                    setAdData(NativeAd2.this, adConfig2);
                    setNativeAd(NativeAd2.this, (NativeAd) adConfig2.getAdObject());
                    if (getErrorListener(NativeAd2.this) != null) {
                        getLoadedCallback(NativeAd2.this).onAdLoaded(NativeAd2.this);
                    }
                } else {
                    if (getErrorCallbackFor(NativeAd2.this) != null) {
                        getErrorCallbackNative(NativeAd2.this).onAdLoadError(AdError2.UNSUPPORTED_CREATE_TYPE);
                    }
                }
            }
        });
        nativeAdLoaderManager.start();
    }

    @Override
    public void destroy() {
        // Only the NativeAd is destroyed; adData stays set.
        if (nativeAd == null) {
            return;
        }
        nativeAd.destroy();
    }

    private static final String STRING_EMPTY = "";

    /**
     * These getters read only the field and do not fall back like getNativeAd, so they stay empty
     * until load or getNativeAd sets it.
     */
    public String getCallToAction() {
        return nativeAd == null ? STRING_EMPTY : nativeAd.getCallToAction();
    }

    public String getContent() {
        return nativeAd == null ? STRING_EMPTY : nativeAd.getContent();
    }

    public String getIconUrl() {
        return nativeAd == null ? STRING_EMPTY : nativeAd.getIconUrl();
    }

    /**
     * Falls back to the ad object in the ad data and caches it when it is a NativeAd.
     * Returns null when neither holds one.
     */
    public NativeAd getNativeAd() {
        if (nativeAd != null) {
            return nativeAd;
        }
        AdConfig2 adConfig = getAdData();
        if (adConfig != null) {
            Object obj = adConfig.getAdObject();
            if (obj instanceof NativeAd) {
                // Caching means later text getters and registerView see this ad too.
                nativeAd = (NativeAd) obj;
            }
        }
        return nativeAd;
    }

    public String getTitle() {
        return nativeAd == null ? STRING_EMPTY : nativeAd.getTitle();
    }

    @Override
    public AdType2 getAdType() {
        return AdType2.NATIVE;
    }

    /**
     * Does nothing until both a NativeAd and ad data are present.
     */
    public void registerView(View view, List<View> clickViews, FrameLayout.LayoutParams params) {
        if (nativeAd == null) {
            return;
        }
        AdConfig2 adData = getAdData();

        if (adData == null) {
            return;
        }
        // The action listener is attached before prepare, and onViewRegistered is reported after
        // it.
        adData.setAdActionListener(getAdActionListener());
        // A null or empty click list uses the prepare overload without click views.
        if (clickViews != null && !clickViews.isEmpty()) {
            nativeAd.prepare(view, clickViews, params);
        } else {
            nativeAd.prepare(view, params);
        }
        adData.onViewRegistered();
    }

    @Override
    @Nullable
    public AdConfig2 getAdData() {
        return adData;
    }
}
