/*
 * Keeps insertion order like LinkedHashMap, but a put on an existing key joins the new string onto
 * the stored one instead of replacing it.
 */
package com.prirato.strategy.base.device2;

import java.util.LinkedHashMap;

//key-append
public class AppendingMap<K> extends LinkedHashMap<K, String> {
    public String appendValue(K key, String value) {
        if (containsKey(key)) {
            // An existing "a" plus "b" is stored as "a-b".
            value = get(key) + "-" + value;
        }
        // Calling super.put avoids recursing into the overridden put; it returns the previous
        // value, or null.
        return super.put(key, value);
    }

    @Override
    public String put(K key, String value) {
        return appendValue(key, value);
    }
}
