package com.prirato.strategy.base.scene;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.strategy.base.adinfo.AdResource;
import com.prirato.strategy.base.ads2.AdsManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Creates ad listeners and reuses them by ad label, then starts the ad load.
 */
public class JsAdsManager {

    public static JsAdsManager instance;

    // Ad listeners cached by ad label
    public static HashMap<String, JsAdsListener> gameCache = new HashMap<>();

    public static JsAdsManager getInstance() {
        if (instance == null) {
            // Locks on AdsManager.class, not this class, so it shares a lock with that class.
            synchronized (AdsManager.class) {
                if (instance == null) {
                    instance = new JsAdsManager();
                }
            }
        }
        return instance;
    }

    public void loadAds(Context context, JsHandlerImpl listener, String key, ArrayList<AdResource> activityList,
                         JSONObject event) {
        AdResource activityResource = selectActivityInfo(key, activityList);
        if (activityResource != null) {
            String label = activityResource.label;
            int order = activityResource.order;
            JsAdsListener adsListener;
            // A cached listener keeps its first placement and list; only the JS handler is
            // replaced.
            // An empty key, or one that matched no entry, gets its own listener, kept out of the
            // cache.
            boolean fallback = !activityResource.key.equalsIgnoreCase(key);
            if (!fallback && gameCache.containsKey(label)) {
                adsListener = gameCache.get(label);
                adsListener.listener = listener;
            } else {
                // Orders 2 and 6 get the mixed full-screen listener, which always reports a reward
                // on close.
                if (order == 2 || order == 6) {
                    adsListener = new JsMixFullScreenAdsListener(context, listener, key, activityList);
                } else {
                    adsListener = new JsAdsListener(context, listener, key, activityList);
                }
                if (!fallback) {
                    gameCache.put(label, adsListener);
                }
            }

            AdsManager.getInstance().loadAd(context, label, order, adsListener, event);

        }
    }

    // Falls back to the first entry when the key is empty or matches none
    public final AdResource selectActivityInfo(String key, ArrayList<AdResource> activityList) {
        // Null or empty list gives null, and no ad is loaded.
        if (activityList == null || activityList.size() <= 0) {
            return null;
        }
        if (TextUtils.isEmpty(key)) {
            return activityList.get(0);
        } else {
            for (AdResource activityResource : activityList) {
                // Case-insensitive match; a null key on an entry would throw here.
                if (activityResource.key.equalsIgnoreCase(key)) {
                    return activityResource;
                }
            }

            return activityList.get(0);
        }
    }
}
