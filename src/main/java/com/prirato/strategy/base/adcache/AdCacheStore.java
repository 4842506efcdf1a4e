/*
 * Maps placement ids to pre-fetched ad infos in a ConcurrentHashMap, which is read through
 * resolveSource.
 */
package com.prirato.strategy.base.adcache;

import com.prirato.strategy.base.kc.AdInfo2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The pre-fetched AdMob ad infos by placement; a placement without one cannot load.
 */
public class AdCacheStore {
    public final Map<String, AdInfo2> sources = new ConcurrentHashMap<>();

    public AdInfo2 resolveSource(String placementId) {
        // ConcurrentHashMap.get throws on a null key, so a null id returns null here, the same as
        // an unknown id.
        return placementId == null ? null : sources.get(placementId);
    }
}
