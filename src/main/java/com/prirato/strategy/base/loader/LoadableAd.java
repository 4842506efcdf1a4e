/*
 * Base for an ad the app holds. Subclasses name the ad type, and load() drives a loader that
 * LoaderFactory gives for the placement. Each load fetches the loader again, pushes the ad type,
 * the size as load options and the extras, installs an observer and starts the loader. The
 * observer stores a loaded config in adData and forwards both outcomes to getLoadListener(), which
 * by default relays them to the AdLoadListener2 set with setAdLoadListener. isReady() then reports
 * whether a valid config is held, and destroy() releases the placement's loader and clears that
 * config.
 */
package com.prirato.strategy.base.loader;

import android.content.Context;

import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.ad4.AdSize2;
import com.prirato.strategy.base.ad4.AdType2;
import com.prirato.strategy.base.ad5.AdActionListener;
import com.prirato.strategy.base.ad5.AdConfig2;
import com.prirato.strategy.base.ad5.AdLoadListener;
import com.prirato.strategy.base.ad5.AdLoadListener2;

import java.util.Map;

/**
 * A placement's ad as the app holds it (banner, native, interstitial, rewarded): load() starts the
 * placement's loader (LoaderFactory) for this format and keeps what it loads; the app's
 * AdLoadListener2 hears the result and its AdActionListener what the shown ad does.
 */
public abstract class LoadableAd {
    public final Context context;
    public final String placementId;
    public final Map<String, String> loadConfig;
    public BaseAdLoaderManager loader;
    public AdConfig2 adData;
    public AdLoadListener2 listener;
    public AdLoadListener loadListener;
    public AdActionListener adActionListener;
    public AdSize2 adSize;
    public AdSize2 loadOptions;

    public LoadableAd(Context context, String placementId, Map<String, String> loadConfig) {
        this.context = context;
        this.placementId = placementId;
        this.loadConfig = loadConfig;
        this.loader = LoaderFactory.getLoader(context, placementId);
    }

    public abstract AdType2 getAdType();

    /** What the loader's result goes to: by default the app's listener. */
    public AdLoadListener getLoadListener(boolean midRefresh) {
        // The default relay is built once, on first use. It reads listener at the moment a result
        // arrives, so a listener set after load() still hears the outcome.
        if (loadListener == null) {
            loadListener = new AdLoadListener() {
                @Override
                public void onError(AdError2 error) {
                    if (listener != null) {
                        listener.onAdLoadError(error);
                    }
                }

                @Override
                public void onLoaded(AdConfig2 config) {
                    if (listener != null) {
                        listener.onAdLoaded(LoadableAd.this);
                    }
                }
            };
        }
        return loadListener;
    }

    public void load() {
        startLoad(false);
    }

    public void startLoad(boolean refresh) {
        load(refresh);
    }

    public void load(final boolean refresh) {
        // LoaderFactory is asked again on every load instead of keeping the constructor's loader,
        // so a load after destroy() released the placement gets whatever the factory now returns.
        loader = LoaderFactory.getLoader(context, placementId);
        // adSize must be set before load(). Its value at this moment becomes the load options, and
        // reassigning adSize afterwards does not change what was passed.
        loadOptions = adSize;
        loader.setLoadConfig(getAdType());
        loader.setLoadOptions(loadOptions);
        loader.setExtras(loadConfig);
        // A new observer for each load captures that load's refresh flag. It is installed before
        // start(), so a result delivered at once is still observed.
        loader.setObserver(new AdLoadListener() {
            @Override
            public void onError(AdError2 error) {
                getLoadListener(refresh).onError(error);
            }

            @Override
            public void onLoaded(AdConfig2 config) {
                // Stored before the listener is told, so isReady() and getAdData() already see the
                // new config inside onAdLoaded.
                adData = config;
                getLoadListener(refresh).onLoaded(config);
            }
        });
        loader.start();
    }

    public AdConfig2 getAdData() {
        return adData;
    }

    public boolean isReady() {
        // False before any successful load and after destroy(); a failed load leaves any earlier
        // config in place.
        return adData != null && adData.isValid();
    }

    public void setAdLoadListener(AdLoadListener2 listener) {
        this.listener = listener;
    }

    public void setAdActionListener(AdActionListener adActionListener) {
        this.adActionListener = adActionListener;
    }

    public AdActionListener getAdActionListener() {
        return adActionListener;
    }

    public void destroy() {
        // Clears adData so isReady() turns false. The listeners are kept, so a later load()
        // reports to them again.
        LoaderFactory.release(placementId);
        adData = null;
    }
}
