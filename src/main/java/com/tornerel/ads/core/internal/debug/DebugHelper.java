package com.tornerel.ads.core.internal.debug;

/**
 * What the debug page shows: the app id the SDK was initialised with.
 */
public class DebugHelper {
    private static final DebugHelper INSTANCE = new DebugHelper();

    private volatile String appId;

    public static DebugHelper getInstance() {
        return INSTANCE;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
