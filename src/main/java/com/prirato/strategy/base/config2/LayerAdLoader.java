/*
 * Keeps one PositionLoader per position id and builds loaders on demand. On a cache miss it first
 * looks in the "layer_config" JSON setting, when the feature flag allows it. Failing that, it
 * makes a fallback loader that holds a single default Mads item when the id is numeric. Only
 * non-empty loaders are cached. Every lookup also triggers a "start_load" event, throttled to once
 * a minute. The lazily created singleton starts a shared background HandlerThread.
 */
package com.prirato.strategy.base.config2;

import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.prirato.strategy.base.ad4.AdItem;
import com.prirato.strategy.base.ad4.AdType2;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.SettingsProxy;
import com.prirato.strategy.base.feature.FeatureFlags;
import com.prirato.strategy.base.loader.AppInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayerAdLoader {
    public static LayerAdLoader instance;
    public static HandlerThread handlerThread;
    /**
     * Keyed by position id. ConcurrentHashMap rejects null keys, so pos must not be null.
     */
    public final Map<String, PositionLoader> loaders = new ConcurrentHashMap<>();
    public long lastReportTime = 0L;

    /**
     * The thread is stored in a static field, so a second instance would replace it. Any failure
     * to start is swallowed, and the field may then hold an unstarted thread.
     */
    public LayerAdLoader() {
        try {
            handlerThread = new HandlerThread("LayerAdLoader.BgHandlerThread");
            handlerThread.start();
        } catch(Throwable e) {
        }
    }

    /**
     * Returns null when the config entry produced no items, so the caller falls back to the
     * default path.
     */
    public static PositionLoader createLoader(AdType2 adType, JSONObject object) {
        PositionLoader adPositionLoader = new PositionLoader(adType, object);
        if(!adPositionLoader.hasItems()) {
            return null;
        }
        return adPositionLoader;
    }

    /**
     * The first array element whose pos_id equals pos wins. A matching element with no items
     * returns null without checking later elements. JSON that cannot be parsed also gives null.
     */
    public static PositionLoader findLoaderInConfig(String pos, AdType2 platform, String config) {
        try {
            JSONArray array = new JSONArray(config);
            int size = array.length();
            for(int i = 0; i < size; i++)
            {
                JSONObject json = array.getJSONObject(i);
                if(TextUtils.equals(pos, json.optString("pos_id"))) {
                    return createLoader(platform, json);
                }
            }
        }
        catch(JSONException e) {
        }
        return null;
    }

    /**
     * The first call creates the instance, and that also starts the background thread.
     */
    public static LayerAdLoader getInstance() {
        if(instance == null) {
            synchronized(LayerAdLoader.class) {
                if(instance == null) {
                    instance = new LayerAdLoader();
                }
            }
        }
        return instance;
    }

    @Nullable
    public PositionLoader getLoader(String pos, AdType2 platform) {
        PositionLoader loader;
        if(loaders.containsKey(pos))
        {
            loader = loaders.get(pos);
        }
        else {
            if(FeatureFlags.isLayerConfigEnabled()) {
                loader = findLoaderInConfig(pos, platform, SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "layer_config"));
            } else {
                loader = null;
            }
            if(loader == null) {
                // Fallback path, taken when the config is disabled, has no matching entry, or the
                // matching entry has no items.
                loader = new PositionLoader(pos, platform);
                // Numeric position ids get a default Mads item; others are left empty.
                try {
                    // Used only as a numeric check. "1001" gets a Mads item whose id and placement
                    // are both "1001", while "home" throws NumberFormatException, which is caught
                    // and leaves the loader empty.
                    Integer.valueOf(pos);
                    AdItem adItem = new AdItem(pos, pos, loader.getRequestId());
                    adItem.setPlatform(platform);
                    adItem.setPlatformName("Mads");
                    loader.addReadyItem(adItem);
                } catch(Exception e) {
                }
            }
            // Empty loaders are not cached, so a later call reads the config again.
            if(!loader.isEmpty()) {
                loaders.put(pos, loader);
            }
        }
        // Runs on cache hits as well as on misses.
        reportLoadStart();
        return loader;
    }

    // Reports at most once per minute.
    public final void reportLoadStart() {
        // If the last report was at time t, a call at t+59999 ms returns here and a call at
        // t+60000 records the event.
        if(System.currentTimeMillis() - lastReportTime < 60000L) {
            return;
        }
        lastReportTime = System.currentTimeMillis();
        AppInfo.getInstance().recordEvent("start_load");
    }

    /**
     * The next getLoader call for this position builds a new loader.
     */
    public void removeLoader(String pos) {
        loaders.remove(pos);
    }

    public HandlerThread getHandlerThread() {
        return handlerThread;
    }
}
