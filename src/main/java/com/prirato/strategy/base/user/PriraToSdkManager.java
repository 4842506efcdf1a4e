/*
 * Holds one process-wide paused flag. It is volatile, so a change made on one thread is seen by
 * readers on other threads without locking.
 */
package com.prirato.strategy.base.user;

/**
 * The SDK's run state that strings.StringLookup consults: while paused, its getters give the
 * plain TextCipher value without the app info.
 */
public class PriraToSdkManager {

    private static final PriraToSdkManager INSTANCE = new PriraToSdkManager();

    public volatile boolean paused = false;

    public static PriraToSdkManager getInstance() {
        return INSTANCE;
    }
}
