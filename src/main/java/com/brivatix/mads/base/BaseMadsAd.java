/*
 * Shared base for the Mads formats. Each subclass names its format, and loadFromServer turns the
 * item from getAdInfo into a server load whose success or failure returns through the
 * MediationLoader callbacks onAdLoaded and onAdLoadError. The fullScreen flag decides which holder
 * type wraps the result. The track key joins the network id and the format name.
 */
package com.brivatix.mads.base;

import android.content.Context;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.ad4.AdItem;
import com.prirato.strategy.base.ad5.FullScreenAdHolder;
import com.prirato.strategy.base.ad5.MediationLoader;
import com.prirato.strategy.base.ad5.ViewAdHolder;
import com.prirato.strategy.base.adloader.AdHandleLoader;

import java.util.Map;

/**
 * Base of the Mads network's loaders (banner, interstitial, rewarded, native; AdLoaderRegistry
 * names them "Mads" + format): a MediationLoader whose ad is an AdData.
 */
public abstract class BaseMadsAd extends MediationLoader {
    public static final String NETWORK_ID = "Mads";

    /** Set when the ad was picked from the ad database rather than fetched. */
    public boolean fromDB;

    /** The banner's and the interstitial's load from the Mads ad server (loadFromServer). */
    public AdHandleLoader loader;

    public BaseMadsAd(Context context, String spotId, Map<String, Object> localExtras) {
        super(context, spotId, localExtras);
    }

    public abstract AdData getAdData();

    /**
     * Loads the item's ad from the Mads ad server and reports it as a full-screen holder or, for a
     * banner, a view holder.
     */
    public void loadFromServer(final boolean fullScreen) {
        // The item is read once and captured, so the holder reported on success carries the item
        // this load was made for.
        final AdItem item = getAdInfo();
        // Each call replaces the previous loader; the subclasses' getAdData then reads from the
        // newest one.
        loader = new AdHandleLoader(mContext, item) {
            @Override
            public void onLoadSuccess() {
                onAdLoaded(fullScreen ? new FullScreenAdHolder(item, BaseMadsAd.this) : new ViewAdHolder(item, BaseMadsAd.this));
            }

            @Override
            public void onLoadFailed(AdError2 error) {
                onAdLoadError(error);
            }

            @Override
            public boolean isNativeAd() {
                // Marks this load as a non-native one; the native format uses its own loader.
                return false;
            }
        };
        loader.load();
    }

    public boolean isFromDB() {
        return fromDB;
    }

    @Override
    public String getNetworkId() {
        return NETWORK_ID;
    }

    @Override
    public String getTrackKey() {
        // For a banner this gives "Mads_" followed by the name of AdType2.BANNER.
        return NETWORK_ID + "_" + getAdFormat().getName();
    }
}
