/*
 * A read-only view of an ad unit: its key parts, skipped interaction types, load mode and request
 * id.
 */
package com.tornerel.ads.core.api.model;

/**
 * An ad unit as the adapters see it.
 */
public interface IAdUnit {
    String getKeyPrefix();

    String getKeySuffix();

    String getSkipInteractionTypes();

    LoadMode getLoadMode();

    String getRequestId();
}
