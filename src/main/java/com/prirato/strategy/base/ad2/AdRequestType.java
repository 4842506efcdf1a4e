/*
 * Maps each request kind to the integer written into the request body.
 */
package com.prirato.strategy.base.ad2;

/**
 * The kind of an ad request, sent as its "ad_type": an advance (offline preload) request or a
 * cache-ad request.
 */
public enum AdRequestType {
    ADVANCE(1),
    CACHEAD(2);

    private final int value;

    AdRequestType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
