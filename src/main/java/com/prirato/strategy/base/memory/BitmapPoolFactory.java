/*
 * Builds BitmapPool instances. create backs one with an Android LruCache counted in bytes, and
 * wrap puts a lock around an existing pool.
 */
package com.prirato.strategy.base.memory;

import android.util.LruCache;

import com.prirato.strategy.base.imageapi.BitmapPool;

/** The memory cache of raw image bytes: least recently used out first, sized in bytes. */
public class BitmapPoolFactory {
    public static BitmapPool create(int maxBytes) {
        // sizeOf returns the array length, so maxBytes caps the bytes held. For example, with
        // 1,000,000 and three 400,000-byte puts, the third put brings the total to 1,200,000 and
        // the least recently used entry is evicted.
        final LruCache<String, byte[]> cache = new LruCache<String, byte[]>(maxBytes) {
            @Override
            protected int sizeOf(String key, byte[] value) {
                return value.length;
            }
        };
        return new BitmapPool() {
            @Override
            public byte[] get(String key) {
                return cache.get(key);
            }

            @Override
            public void put(String key, byte[] bytes) {
                cache.put(key, bytes);
            }
        };
    }

    /** A supplied pool, used from the loader's threads one call at a time. */
    public static BitmapPool wrap(final BitmapPool pool) {
        return new BitmapPool() {
            @Override
            public synchronized byte[] get(String key) {
                return pool.get(key);
            }

            @Override
            public synchronized void put(String key, byte[] bytes) {
                pool.put(key, bytes);
            }
        };
    }
}
