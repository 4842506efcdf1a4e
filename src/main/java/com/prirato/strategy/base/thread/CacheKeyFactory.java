/*
 * Builds a KeyCache that turns image requests into hash keys. It memoizes each computed hash in a
 * WeakHashMap keyed by the source string, so repeated lookups skip HashUtil.computeHash.
 */
package com.prirato.strategy.base.thread;

import com.prirato.strategy.base.imageapi.KeyCache;
import com.prirato.strategy.base.request.ImageRequest;
import com.prirato.strategy.base.storage.HashUtil;

import java.util.WeakHashMap;

public class CacheKeyFactory {
    public static KeyCache createKeyCache() {
        return new KeyCache() {
            // Weak keys let an entry vanish after garbage collection once its key string is not
            // referenced elsewhere; the hash is then computed again.
            public WeakHashMap<String, String> cache = new WeakHashMap();

            @Override
            public String generateKey(ImageRequest request) {
                return this.lookup(request.getUrl());
            }

            @Override
            public String generateSizedKey(ImageRequest request) {
                // The sized key appends the dimensions and scale type, e.g. width 100 and height
                // 50 give url + "#width=100#height=50#scaletype=" + scale type, so each size gets
                // its own key.
                return this.lookup((new StringBuilder(request.getUrl())).append("#width=").append(request.getWidth()).append("#height=").append(request.getHeight()).append("#scaletype=").append(request.getScaleType()).toString());
            }

            public final String lookup(String key) {
                String md5 = cache.get(key);
                if (md5 == null) {
                    md5 = HashUtil.computeHash(key);
                    cache.put(key, md5);
                }

                return md5;
            }
        };
    }
}
