/*
 * Loads banner and native ads on a worker thread through ThreadHelper, then records each loader
 * that reports a successful load in the inherited loadedAds map under its placement id. The
 * constructor builds one AdCacheStore and wraps it in a MemoryCache assigned to the inherited
 * cache field. Both load methods ask that store to resolve the ad source for the placement before
 * building their loader. Only onAdLoaded writes to the map, so a failed load leaves no entry, and
 * a later success for the same placement replaces the earlier loader.
 */
package com.prirato.strategy.base.ad;

import android.content.Context;

import com.prirato.strategy.base.adbase.BaseLoader;
import com.prirato.strategy.base.adbase.CacheLoader;
import com.prirato.strategy.base.adbase.ThreadHelper;
import com.prirato.strategy.base.fc.AdListenerCallback;
import com.prirato.strategy.base.fc.ErrorHandler;
import com.prirato.strategy.base.fc.RewardCallback;
import com.prirato.strategy.base.gc.AdCallback;
import com.prirato.strategy.base.gc.AdConfig2;
import com.prirato.strategy.base.jc.InterstitialLoader;
import com.prirato.strategy.base.adloader.RewardLoader;
import com.prirato.strategy.base.adcache.AdCacheStore;
import com.prirato.strategy.base.adcache.MemoryCache;

import java.util.Map;

public class AdCacheLoader extends BaseLoader implements CacheLoader {
  /**
   * Shared by both load methods to resolve a source for each placement id, and also the backing
   * store of the memory cache.
   */
  public AdCacheStore store;

  public AdCacheLoader(ErrorHandler errorHandler) {
    super(errorHandler);
    store = new AdCacheStore();
    cache = new MemoryCache(store);
  }

  // Gives the inner load callbacks access to the map of loaded ads.
  public static Map getBannerMap(AdCacheLoader loader) {
    return loader.loadedAds;
  }

  public static Map getNativeMap(AdCacheLoader loader) {
    return loader.loadedAds;
  }

  @Override
  public void loadBanner(final Context context, final AdConfig2 adConfig, AdListenerCallback listener) {
    // The loader and its source are built on the calling thread; only the network load runs inside
    // ThreadHelper.
    final InterstitialLoader loader = new InterstitialLoader(context, store.resolveSource(adConfig.getPlacementId()), adConfig, errorHandler, listener);
    ThreadHelper.execute(new Runnable() {
      @Override
      public void run() {
        loader.load(new AdCallback() {
          @Override
          public void onAdLoaded() {
            // Runs on whatever thread the loader calls back on, so the map can be written from
            // several threads.
            getBannerMap(AdCacheLoader.this).put(adConfig.getPlacementId(), loader);
          }
        });
      }
    });
  }

  @Override
  public void loadNative(final Context context, final AdConfig2 adConfig, RewardCallback listener) {
    final RewardLoader loader = new RewardLoader(context, store.resolveSource(adConfig.getPlacementId()), adConfig, errorHandler, listener);
    ThreadHelper.execute(new Runnable() {
      @Override
      public void run() {
        loader.load(new AdCallback() {
          @Override
          public void onAdLoaded() {
            getNativeMap(AdCacheLoader.this).put(adConfig.getPlacementId(), loader);
          }
        });
      }
    });
  }

}
