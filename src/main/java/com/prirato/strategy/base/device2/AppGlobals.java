/*
 * Keeps a process-wide application Context and a string-keyed object cache that other utilities
 * share; each cache method locks on the map.
 */
package com.prirato.strategy.base.device2;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppGlobals {

    public static final Map<String, Object> cache = new HashMap<>();

    public static volatile Context context = null;

    /**
     * Only the first non-null call counts, and it stores the application context rather than the
     * one passed in.
     */
    public static void initContext(Context context){
        if (AppGlobals.context == null && context != null){
            AppGlobals.context = context.getApplicationContext();
        }
    }


    public static Context getContext(){
        return context;
    }

    public static void put(String key, Object object){
        synchronized (cache) {
            cache.put(key, object);
        }
    }

    public static Object get(String key){
        // A failed check only logs, so a null key still reaches the map.
        Assertions.assertNotNull(key);
        synchronized (cache) {
            return cache.get(key);
        }
    }

    public static Object remove(String key){
        Assertions.assertNotNull(key);
        synchronized (cache) {
            return cache.remove(key);
        }
    }
}
