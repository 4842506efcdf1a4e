package com.prirato.strategy.base.tracking2;

/**
 * Reporting contract for a tracked item's states (a download portal's item: its name and url), with
 * the progress and pause variants carrying a total and a completed amount.
 */
public interface EventTracker {

    void onIdle(String eventTag, String eventValue);

    void onProgress(String eventTag, String eventValue, long count, long time);

    void onFailed(String eventTag, String eventValue);

    void onPaused(String eventTag, String eventValue, long count, long time);

    void onStarted(String eventTag, String eventValue);

    void onCompleted(String eventTag, String resultValue);
}
