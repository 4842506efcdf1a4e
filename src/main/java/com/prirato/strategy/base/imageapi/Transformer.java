/*
 * Key-value store of decoded images, typed as Object so any decoded form fits.
 */
package com.prirato.strategy.base.imageapi;

/** The in-memory cache of decoded images, by sized key. */
public interface Transformer {
    Object get(String key);

    void put(String key, Object value);
}
