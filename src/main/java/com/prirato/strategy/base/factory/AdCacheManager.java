/*
 * Keeps one ad object per ad unit id in a map, reached through a lazily built shared instance. The
 * typed getters return a cached object only when it has the requested class. Each create method
 * reuses such an object or builds a new one from the given Context, then sets its unit id and
 * stores it under that id. release destroys and removes one entry; clear destroys every entry,
 * empties the map and drops the shared instance.
 */
package com.prirato.strategy.base.factory;

import android.content.Context;

import com.tornerel.ads.core.api.ad.BannerAdView;
import com.tornerel.ads.core.api.ad.InterstitialAd;
import com.tornerel.ads.core.api.ad.MixViewAd;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.SplashAd;
import com.tornerel.ads.core.api.ad.feedlist.FeedList;
import com.tornerel.ads.core.api.ad.mixfull.MixFullScreenAd;
import com.tornerel.ads.core.api.ad.nativead.NativeAd;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.Collection;
import java.util.HashMap;

/**
 * Keeps one ad object per ad unit id and reuses it on later create calls.
 */
public class AdCacheManager {

    /**
     * Holds at most one object per id, of any of the eight ad types; a create call for another
     * type under the same id replaces the earlier object in the map, and the create methods call
     * no destroy on it.
     */
    public HashMap<String, Object> cache;
    /**
     * Shared manager; clear sets it back to null so the next getInstance starts with an empty map.
     */
    public static AdCacheManager instance;

    public AdCacheManager() {
        this.cache = new HashMap<>();
    }

    /**
     * The second null check runs inside the class lock, so two threads that both pass the first
     * check still create only one manager.
     */
    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Untyped lookup: gives null for an unknown id and does not check the class of the stored
     * object.
     */
    public Object get(String adUnitId) {
        return cache.get(adUnitId);
    }

    /**
     * Returns null when the id is absent or holds another type: an id holding a NativeAd gives
     * null here. The other seven getters follow the same pattern for their own types.
     */
    public BannerAdView getBannerAd(String adUnitId) {
        if (cache.containsKey(adUnitId)) {
            Object o = cache.get(adUnitId);
            if (o instanceof BannerAdView) return (BannerAdView) o;
        }
        return null;
    }

    public NativeAd getNativeAd(String adUnitId) {
        if (cache.containsKey(adUnitId)) {
            Object o = cache.get(adUnitId);
            if (o instanceof NativeAd) return (NativeAd) o;
        }
        return null;
    }

    public InterstitialAd getInterstitialAd(String adUnitId) {
        if (cache.containsKey(adUnitId)) {
            Object o = cache.get(adUnitId);
            if (o instanceof InterstitialAd) return (InterstitialAd) o;
        }
        return null;
    }

    public RewardedVideoAd getRewardedVideoAd(String adUnitId) {
        if (cache.containsKey(adUnitId)) {
            Object o = cache.get(adUnitId);
            if (o instanceof RewardedVideoAd) return (RewardedVideoAd) o;
        }
        return null;
    }

    public SplashAd getSplashAd(String adUnitId) {
        if (cache.containsKey(adUnitId)) {
            Object o = cache.get(adUnitId);
            if (o instanceof SplashAd) return (SplashAd) o;
        }
        return null;
    }

    public FeedList getFeedList(String adUnitId) {
        if (cache.containsKey(adUnitId)) {
            Object o = cache.get(adUnitId);
            if (o instanceof FeedList) return (FeedList) o;
        }
        return null;
    }

    public MixViewAd getMixViewAd(String adUnitId) {
        if (cache.containsKey(adUnitId)) {
            Object o = cache.get(adUnitId);
            if (o instanceof MixViewAd) return (MixViewAd) o;
        }
        return null;
    }

    public MixFullScreenAd getMixFullScreenAd(String adUnitId) {
        if (cache.containsKey(adUnitId)) {
            Object o = cache.get(adUnitId);
            if (o instanceof MixFullScreenAd) return (MixFullScreenAd) o;
        }
        return null;
    }

    /**
     * The shared reference is dropped first, so holders of this object can still use it while
     * getInstance builds a new manager. Each value is destroyed through the first instanceof
     * branch it matches, and values of none of the eight types are only removed.
     */
    public void clear() {
        instance = null;
        Collection<Object> values = cache.values();
        if (!values.isEmpty()) {
            for (Object o : values) {
                if (o instanceof BannerAdView) {
                    ((BannerAdView) o).destroy();
                } else if (o instanceof NativeAd) {
                    ((NativeAd) o).destroy();
                } else if (o instanceof InterstitialAd) {
                    ((InterstitialAd) o).destroy();
                } else if (o instanceof RewardedVideoAd) {
                    ((RewardedVideoAd) o).destroy();
                } else if (o instanceof MixViewAd) {
                    ((MixViewAd) o).destroy();
                } else if (o instanceof MixFullScreenAd) {
                    ((MixFullScreenAd) o).destroy();
                } else if (o instanceof SplashAd) {
                    ((SplashAd) o).destroy();
                } else if (o instanceof FeedList) {
                    ((FeedList) o).destroy();
                }
            }
        }
        // The map is emptied only after the loop, because removing entries while iterating over
        // values() would throw ConcurrentModificationException.
        cache.clear();
    }

    /**
     * The Context is used only when no InterstitialAd is cached for this id. The first call logs
     * and builds the ad; a second call with the same id returns that same object without logging.
     * setAdUnitId and put run in both cases. The other create methods follow the same steps for
     * their types.
     */
    public InterstitialAd createInterstitialAd(Context context, String adUnitId) {
        InterstitialAd ad = getInterstitialAd(adUnitId);
        if (ad == null) {
            LogUtil.d("AdFactory", "createInterstitialAd: " + adUnitId);
            ad = new InterstitialAd(context);
        }
        ad.setAdUnitId(adUnitId);
        cache.put(adUnitId, ad);
        return ad;
    }

    public RewardedVideoAd createRewardedVideoAd(Context context, String adUnitId) {
        RewardedVideoAd ad = getRewardedVideoAd(adUnitId);
        if (ad == null) {
            LogUtil.d("AdFactory", "createRewardedVideoAd: " + adUnitId);
            ad = new RewardedVideoAd(context);
        }
        ad.setAdUnitId(adUnitId);
        cache.put(adUnitId, ad);
        return ad;
    }

    public SplashAd createSplashAd(Context context, String adUnitId) {
        SplashAd ad = getSplashAd(adUnitId);
        if (ad == null) {
            LogUtil.d("AdFactory", "createSplashAd: " + adUnitId);
            ad = new SplashAd(context);
        }
        ad.setAdUnitId(adUnitId);
        cache.put(adUnitId, ad);
        return ad;
    }

    public FeedList createFeedList(Context context, String adUnitId) {
        FeedList ad = getFeedList(adUnitId);
        if (ad == null) {
            LogUtil.d("AdFactory", "createFeedList: " + adUnitId);
            ad = new FeedList(context);
        }
        ad.setAdUnitId(adUnitId);
        cache.put(adUnitId, ad);
        return ad;
    }

    public MixViewAd createMixViewAd(Context context, String adUnitId) {
        MixViewAd ad = getMixViewAd(adUnitId);
        if (ad == null) {
            LogUtil.d("AdFactory", "createMixViewAd: " + adUnitId);
            ad = new MixViewAd(context);
        }
        ad.setAdUnitId(adUnitId);
        cache.put(adUnitId, ad);
        return ad;
    }

    public MixFullScreenAd createMixFullScreenAd(Context context, String adUnitId) {
        MixFullScreenAd ad = getMixFullScreenAd(adUnitId);
        if (ad == null) {
            LogUtil.d("AdFactory", "createMixFullScreenAd: " + adUnitId);
            ad = new MixFullScreenAd(context);
        }
        ad.setAdUnitId(adUnitId);
        cache.put(adUnitId, ad);
        return ad;
    }

    /**
     * An unknown id does nothing. A stored value of none of the eight types gets no destroy call
     * but is still removed.
     */
    public void release(String adUnitId) {
        Object o = get(adUnitId);
        if (o != null) {
            if (o instanceof BannerAdView) {
                ((BannerAdView) o).destroy();
            } else if (o instanceof NativeAd) {
                ((NativeAd) o).destroy();
            } else if (o instanceof InterstitialAd) {
                ((InterstitialAd) o).destroy();
            } else if (o instanceof RewardedVideoAd) {
                ((RewardedVideoAd) o).destroy();
            } else if (o instanceof MixViewAd) {
                ((MixViewAd) o).destroy();
            } else if (o instanceof MixFullScreenAd) {
                ((MixFullScreenAd) o).destroy();
            } else if (o instanceof SplashAd) {
                ((SplashAd) o).destroy();
            } else if (o instanceof FeedList) {
                ((FeedList) o).destroy();
            }
            cache.remove(adUnitId);
        }
    }

    /**
     * Same reuse-or-create steps as the other create methods, for banners.
     */
    public BannerAdView createBannerAd(Context context, String adUnitId) {
        BannerAdView ad = getBannerAd(adUnitId);
        if (ad == null) {
            LogUtil.d("AdFactory", "createBannerAd: " + adUnitId);
            ad = new BannerAdView(context);
        }
        ad.setAdUnitId(adUnitId);
        cache.put(adUnitId, ad);
        return ad;
    }

    public NativeAd createNativeAd(Context context, String adUnitId) {
        NativeAd ad = getNativeAd(adUnitId);
        if (ad == null) {
            LogUtil.d("AdFactory", "createNativeAd: " + adUnitId);
            ad = new NativeAd(context);
        }
        ad.setAdUnitId(adUnitId);
        cache.put(adUnitId, ad);
        return ad;
    }
}
