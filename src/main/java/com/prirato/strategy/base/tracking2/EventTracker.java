package com.prirato.strategy.base.tracking2;

/**
 * Reporting contract for tagged events and errors, with duration variants that carry a count and a
 * time alongside the value.
 */
public interface EventTracker {

    void reportEvent(String eventTag, String eventValue);

    void reportEventWithDuration(String eventTag, String eventValue, long count, long time);

    void reportError(String eventTag, String eventValue);

    void reportErrorWithDuration(String eventTag, String eventValue, long count, long time);

    void reportStart(String eventTag, String eventValue);

    void reportEnd(String eventTag, String resultValue);
}
