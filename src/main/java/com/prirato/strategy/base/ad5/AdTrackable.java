package com.prirato.strategy.base.ad5;

/**
 * Contract for an object identified by a string key that can be reset.
 */
public interface AdTrackable {
    String getKey();

    void reset();
}
