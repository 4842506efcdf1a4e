package com.prirato.strategy.base.loader;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.ad4.AdItem;
import com.prirato.strategy.base.ad5.AdConfig2;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.pacing.AdCapChecker;
import com.prirato.strategy.base.pacing.Pacing;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Two views of the cached ads, one keyed by unit id and one by placement id then unit id, kept in
 * step by put and remove.
 */
public class AdCache {

    public static volatile AdCache adCache;
    // placement->unit->adConfig
    public final Map<String, Map<String, AdConfig2>> adsByPlacement = new ConcurrentHashMap<>();
    // unit->adConfig
    public final Map<String, AdConfig2> ads = new ConcurrentHashMap<>();

    /**
     * Lazily creates the shared cache on first call.
     */
    public static AdCache getInstance(){
        if (null == adCache){
            synchronized (AdCache.class){
                if (null == adCache){
                    adCache = new AdCache();
                }
            }
        }
        return adCache;
    }


    /*
     * Description: Obtain Ad Unit based on the given Ad Item
     * Return: Cached Ad
     * */
    public AdConfig2 findForUnit(@NonNull AdItem item) {
        // The current ad cache is empty
        if (ads.isEmpty()) {
            return null;
        }

        // If the unit has a cap event, Return
        if (Pacing.isInPacing(AppGlobals.getContext(), item)
                || AdCapChecker.isSpotOutOfCap(AppGlobals.getContext(), item)) {
            return null;
        }

        // Remove the expired cache information of the current Ads
        Iterator<AdConfig2> iterator = ads.values().iterator();
        while (iterator.hasNext()) {
            AdConfig2 ad = iterator.next();
            if (!ad.isValid()) {
                iterator.remove();
            }
        }

        // Find the key in the ads map, obtain the corresponding cache Ad value, and return it
        return ads.get(item.getIdentity());
    }

    /*
     * Description: Obtain one supported Ad Unit under the Position
     * Return: Cached Ad
     * */
    public AdConfig2 findForPlacement(@NonNull String placementId) {
        if (AdCapChecker.isPlaceOutOfCapWithoutLoad(AppGlobals.getContext(), placementId)) {
            return null;
        }

        // Fetch all the cached Ads' information
        Map<String, AdConfig2> cache = adsByPlacement.containsKey(placementId) ? adsByPlacement.get(placementId) : null;
        if (cache == null) {
            return null;
        }

        // Obtain the one supported Ad Unit of the Ad Position
        AdConfig2 chosen = null;
        // Iterator removal is used because the map is concurrent, and it also prunes expired ads
        // from this placement only.
        Iterator<AdConfig2> iterator = cache.values().iterator();
        while (iterator.hasNext()) {
            AdConfig2 ad = iterator.next();

            // Drop expired ads
            if (!ad.isValid()) {
                iterator.remove();
                continue;
            }

            // Spots that are pacing or capped are skipped but kept in the cache for a later call.
            if (Pacing.isSpotInPacing(AppGlobals.getContext(), placementId, ad.getSpotId())
                    || AdCapChecker.isSpotOutOfCap(AppGlobals.getContext(), placementId, ad.getSpotId(), false)) {
                continue;
            }

            // A later ad replaces the current choice unless the current one is strictly better, so
            // on ties the last valid ad seen wins.
            if (chosen == null || !chosen.isBidAtLeast(ad)) {
                chosen = ad;
            }
        }
        return chosen;
    }

    /*
     * Description: Delete the current processed Ad cache information
     * Return: NULL
     * */
    public void remove(@NonNull AdConfig2 ad) {
        // Removes by unit id from both maps; the placement map is looked up by the ad's own
        // position id.
        String pos = ad.getPlacementId();
        String unitId = ad.getUnitId();
        ads.remove(unitId);
        Map<String, AdConfig2> cache = adsByPlacement.get(pos);
        if (cache != null) {
            cache.remove(unitId);
        }
    }


    /*
     * Description: Add the current fetched Ad information in the cache
     * Return: NULL
     * */
    public void put(String posId, AdConfig2 ad) {
        if (TextUtils.isEmpty(posId)) {
            return;
        }
        if (ad == null) {
            return;
        }
        // An ad with the same unit id replaces the earlier entry in both maps.
        ads.put(ad.getUnitId(), ad);
        Map<String, AdConfig2> cache = adsByPlacement.get(posId);
        if (cache == null) {
            cache = new ConcurrentHashMap<>();
            adsByPlacement.put(posId, cache);
        }
        cache.put(ad.getUnitId(), ad);
    }


}
