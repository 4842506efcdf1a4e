/*
 * Two-call contract: put stores bytes under a key, and get returns them for that key.
 */
package com.prirato.strategy.base.imageapi;

/** The in-memory cache of raw image bytes, by raw key. */
public interface BitmapPool {
    byte[] get(String key);

    void put(String key, byte[] bytes);
}
