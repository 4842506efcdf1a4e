package com.tornerel.ads.core.api.ad.networkconfig;

import com.tornerel.ads.core.api.TorneRelAds;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-network settings objects, keyed by their class; a loader's own set falls back to the
 * app's global one.
 */
public class NetworkConfigs {
    private final Map<Class<?>, Object> configs = new HashMap<>();

    public NetworkConfigs addNetworkConfig(Object config) {
        configs.put(config.getClass(), config);
        return this;
    }

    public <C> C getNetworkConfig(Class<C> configClass) {
        Object config = configs.get(configClass);
        return configClass.isInstance(config) ? configClass.cast(config) : null;
    }

    public <C> C getNetworkConfigOrGlobal(Class<C> configClass) {
        C config = getNetworkConfig(configClass);
        return config != null ? config : getGlobalNetworkConfig(configClass);
    }

    /**
     * From the set the app gave the SDK (TorneRelAds.setGlobalNetworkConfigs), or null.
     */
    public static <C> C getGlobalNetworkConfig(Class<C> configClass) {
        NetworkConfigs global = TorneRelAds.getDefault().getGlobalNetworkConfigs();
        return global != null ? global.getNetworkConfig(configClass) : null;
    }
}
