/*
 * Maps each keeping mode to the lowercase text sent for a placement. getValue gives that text, not
 * name().
 */
package com.prirato.strategy.base.ad2;

/**
 * How a requested placement is to be kept, sent per placement in the request's "pos_types".
 */
public enum CacheType {
    OFFLINE("offline"),
    CACHE("cache");

    private final String value;

    CacheType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
