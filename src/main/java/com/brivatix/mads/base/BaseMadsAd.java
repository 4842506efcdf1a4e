package com.brivatix.mads.base;

import android.content.Context;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad5.MediationLoader;

import java.util.Map;

/**
 * Base of the Mads network's loaders (banner, interstitial, rewarded, native; AdLoaderRegistry
 * names them "Mads" + format): a MediationLoader whose ad is an AdData.
 */
public abstract class BaseMadsAd extends MediationLoader {
    public static final String NETWORK_ID = "Mads";

    /** Set when the ad was picked from the ad database rather than fetched. */
    public boolean fromDB;

    public BaseMadsAd(Context context, String spotId, Map<String, Object> localExtras) {
        super(context, spotId, localExtras);
    }

    public abstract AdData getAdData();

    public boolean isFromDB() {
        return fromDB;
    }

    @Override
    public String getNetworkId() {
        return NETWORK_ID;
    }

    @Override
    public String getTrackKey() {
        return NETWORK_ID + "_" + getAdFormat().getName();
    }
}
