/*
 * Hands out one loader per placement id, held through weak references. If the cached loader has
 * been collected, it builds a header-bidding or standard loader according to the feature flag.
 */
package com.prirato.strategy.base.loader;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.strategy.base.feature.FeatureFlags;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoaderFactory {
    public static final Map<String, WeakReference<BaseAdLoaderManager>> loaders = new ConcurrentHashMap<>();

    public static BaseAdLoaderManager getLoader(Context context, String placementId) {
        // A loader is reused only while its weak reference still resolves. A collected entry is
        // replaced by a new loader.
        if (loaders.containsKey(placementId)
                && loaders.get(placementId).get() != null) {
            return loaders.get(placementId).get();
        }
        BaseAdLoaderManager loader;
        if (FeatureFlags.isHeaderBiddingEnabled()) {
            loader = new HeaderBiddingLoader(context, placementId);
        } else {
            loader = new StandardLoader(context, placementId);
        }
        loaders.put(placementId, new WeakReference<>(loader));
        return loader;
    }

    public static void release(String placementId) {
        // Releasing a placement also destroys its loader.
        remove(placementId, true);
    }

    public static void remove(String placementId, boolean destroy) {
        // An empty or null id does nothing. With `destroy` false, only the map entry is dropped
        // and the loader keeps running.
        if (!TextUtils.isEmpty(placementId)) {
            WeakReference<BaseAdLoaderManager> ref = loaders.remove(placementId);
            if (destroy && ref != null && ref.get() != null) {
                ref.get().destroy();
            }
        }
    }
}
