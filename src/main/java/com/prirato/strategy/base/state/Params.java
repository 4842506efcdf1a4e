/*
 * Wraps a string-keyed map of arbitrary values in typed getters, and each getter falls back to its
 * default when the key is absent or maps to null.
 */
package com.prirato.strategy.base.state;

import java.util.HashMap;
import java.util.Map;

public final class Params {
    public Map<String, Object> values = new HashMap<>();

    public Params() {

    }

    public int getInt(String key, int defaultValue) {


        // The cast unboxes the stored object, so a value stored as another boxed type, such as a
        // Long read through getInt, throws ClassCastException instead of being converted.
        return (int) getObject(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return (long) getObject(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value != null ? String.valueOf(value) : defaultValue;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return (boolean) getObject(key, defaultValue);
    }

    public Object getObject(String key, Object defaultValue) {
        Object value = values.get(key);
        return value != null ? value : defaultValue;
    }
}
