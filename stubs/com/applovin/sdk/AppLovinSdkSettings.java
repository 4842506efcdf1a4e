/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): the members the mediation adapters
 * call. Ads load from a local placeholder and answer the listeners as the SDK does.
 */
package com.applovin.sdk;

/**
 * Only stored, unlike AppLovin, which applies them.
 */
public class AppLovinSdkSettings {
    private boolean verboseLogging;
    private boolean muted;

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
