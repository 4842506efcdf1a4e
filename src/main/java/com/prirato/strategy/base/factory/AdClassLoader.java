/*
 * Turns a line item's network class name into an adapter by reflection, caching loaded Class
 * objects by name in a static map. createAdapter gets the class from findClass and calls its
 * public (Context, ILineItem) constructor, passing the line item itself. Any failure is printed
 * and gives null.
 */
package com.prirato.strategy.base.factory;

import android.content.Context;

import com.prirato.strategy.base.adapter2.AdAdapter;
import com.prirato.strategy.base.lineitem.LineItemConfig;
import com.tornerel.ads.core.api.model.ILineItem;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class AdClassLoader {

    /**
     * Shared by every caller and filled only by findClass; only non-null classes are stored, so a
     * failed name is tried again on the next call.
     */
    public static HashMap<String, Class<?>> classCache = new HashMap<>();

    /**
     * Gives null when the class is not found, has no such constructor, throws while being built,
     * or is not an AdAdapter, since the cast failure is caught as well.
     */
    public static synchronized AdAdapter createAdapter(Context context, LineItemConfig item) {
        Class<?> cls = findClass(item.getNetworkClass());
        if (cls != null) {
            try {
                Constructor<?> constructor = cls.getConstructor(Context.class, ILineItem.class);
                return (AdAdapter) constructor.newInstance(context, item);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // Only classes under com.tornerel.ads are loaded; found classes are cached by name.
    public static Class<?> findClass(String className) {
        Class<?> cls = classCache.get(className);
        if (cls == null) {
            try {
                // A null name passes the cache lookup and throws NullPointerException here; it is
                // caught below, so null is returned.
                if (className.startsWith("com.tornerel.ads")) {
                    cls = Class.forName(className);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            if (cls != null) {
                classCache.put(className, cls);
            }
        }
        return cls;
    }
}
