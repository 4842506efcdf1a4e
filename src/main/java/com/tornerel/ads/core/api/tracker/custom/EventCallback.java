/*
 * A single-method interface, so an app may pass a lambda that receives each EventData.
 */
package com.tornerel.ads.core.api.tracker.custom;

/**
 * An app's hook on the ads SDK's events (TorneRelAds.registerEventCallback).
 */
public interface EventCallback {
    void onEvent(EventData data);
}
