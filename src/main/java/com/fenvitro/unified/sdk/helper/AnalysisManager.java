/*
 * An enum singleton that keeps the settings passed to start and logs them. The settings object's
 * fields are filled through its setters, and start reads them directly.
 */
package com.fenvitro.unified.sdk.helper;

import android.content.Context;

import com.prirato.strategy.base.util2.Logger2;

/**
 * FenviTro's analysis module, started last in FenviTro.init with the app id, channel and debug mode.
 */
public enum AnalysisManager {
    INSTANCE;

    private AnalysisConfig config;

    public void start(Context context, AnalysisConfig config) {
        this.config = config;
        // A null config throws here, because its fields are read for the log line.
        Logger2.debug("AnalysisManager", "start, appId: " + config.appId + ", channel: " + config.channel);
    }

    public static class AnalysisConfig {
        private String appId;
        private String channel;
        private boolean debugMode;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
        }
    }
}
