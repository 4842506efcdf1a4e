package com.tornerel.ads.core.api.ad.networkconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-network settings objects, keyed by their class; a loader's own set falls back to the global one.
 */
public class NetworkConfigs {
    private static final NetworkConfigs GLOBAL = new NetworkConfigs();

    private final Map<Class<?>, Object> configs = new HashMap<>();

    public <C> C getNetworkConfig(Class<C> configClass) {
        Object config = configs.get(configClass);
        return configClass.isInstance(config) ? configClass.cast(config) : null;
    }

    public <C> C getNetworkConfigOrGlobal(Class<C> configClass) {
        C config = getNetworkConfig(configClass);
        return config != null ? config : getGlobalNetworkConfig(configClass);
    }

    public static <C> C getGlobalNetworkConfig(Class<C> configClass) {
        return GLOBAL.getNetworkConfig(configClass);
    }
}
