/*
 * Builds a Transformer backed by an LruCache holding decoded Bitmaps, raw byte arrays or other
 * objects under string keys.
 */
package com.prirato.strategy.base.memory;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.prirato.strategy.base.imageapi.Transformer;

/** The default memory cache of decoded images: least recently used out first, sized in bytes. */
public class TransformerFactory {
    public static Transformer create(int maxBytes) {
        final LruCache<String, Object> cache = new LruCache<String, Object>(maxBytes) {
            @Override
            protected int sizeOf(String key, Object value) {
                if (value instanceof Bitmap) {
                    return ((Bitmap) value).getByteCount();
                }
                return value instanceof byte[] ? ((byte[]) value).length : 1;
            }
        };
        return new Transformer() {
            @Override
            public Object get(String key) {
                return cache.get(key);
            }

            @Override
            public void put(String key, Object value) {
                cache.put(key, value);
            }
        };
    }
}
