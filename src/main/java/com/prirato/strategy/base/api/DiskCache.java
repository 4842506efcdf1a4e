/*
 * get returns a plain Object, so callers must check its type before use.
 */
package com.prirato.strategy.base.api;

/** The image loader's disk cache of raw bytes, by raw key. */
public interface DiskCache {
    Object get(String key);

    void put(String key, byte[] bytes);
}
