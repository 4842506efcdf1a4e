/*
 * Base class that gives subclasses a lazily created string-keyed map of extra values, with typed
 * put and get helpers. Puts go through putObjectAllowNull, which drops empty keys and, by default,
 * null values. Gets go through getObject, which turns a missing map, a missing key or a stored
 * null into the caller's default, and the typed getters then unbox that result by cast.
 */
package com.prirato.strategy.base.data;

import android.text.TextUtils;

import com.prirato.strategy.base.device2.StringUtils;
import com.prirato.strategy.base.util2.Logger2;

import java.util.HashMap;
import java.util.Map;

public abstract class ObjectExtras {

    public Map<String, Object> extras;

    public int getInt(String key, int def) {
        // The default is boxed to the same type the cast expects, so a missing key never fails the
        // cast. A value of another type does fail it: putInt followed by getLong on the same key
        // logs a warning and returns def.
        Object value = getObject(key, def);
        try {
            int result = (Integer) value;
            return result;
        } catch (ClassCastException e) {
            Logger2.warn("ObjectExtras", StringUtils.format2("%s's content extras is not %s type.", key, "int"));
        }
        return def;
    }

    public long getLong(String key, long def) {
        Object value = getObject(key, def);
        try {
            long result = (Long) value;
            return result;
        } catch (ClassCastException e) {
            Logger2.warn("ObjectExtras", StringUtils.format2("%s's content extras is not %s type.", key, "long"));
        }
        return def;
    }

    public final void putObject(String key, Object value) {
        putObjectAllowNull(key, value, false);
    }

    public final void putObjectAllowNull(String key, Object value, boolean allowNull) {
        if (TextUtils.isEmpty(key)) {
            Logger2.warn("ObjectExtras", key + " is null");
            return;
        }
        if (value == null && !allowNull) {
            return;
        }
        // The map is created on the first accepted put, with room for two entries.
        if (extras == null) {
            extras = new HashMap<String, Object>(2);
        }
        extras.put(key, value);
    }

    public void putString(String key, String value) {
        putObject(key, value);
    }

    public boolean getBoolean(String key, boolean def) {
        Object value = getObject(key, def);
        try {
            boolean result = (Boolean) value;
            return result;
        } catch (ClassCastException e) {
            Logger2.warn("ObjectExtras", StringUtils.format2("%s's content extras is not %s type.", key, "boolean"));
        }
        return def;
    }

    public Object getObject(String key, Object def) {
        Object value = extras == null ? def : extras.get(key);
        return value != null ? value : def;
    }

    public void putInt(String key, int value) {
        putObject(key, value);
    }

    public void putLong(String key, long value) {
        putObject(key, value);
    }

    public void putBoolean(String key, boolean value) {
        putObject(key, value);
    }

}
