/*
 * Routes every key-value setting read and write through one replaceable SettingsStore held in a
 * static field. Until setStore installs a real store, getStore lazily creates a default that keeps
 * nothing: reads return the caller's default, contains is false and putString is dropped. The
 * static wrappers only delegate, so results depend on whichever store is current at call time.
 */
package com.prirato.strategy.base.device2;

import android.content.Context;

public class SettingsProxy {

    public static interface SettingsStore {
        void putString(Context context, String key, String value);

        String getString(Context context, String key, String defValue);

        boolean getBoolean(Context context, String key, boolean defValue);

        long getLong(Context context, String key, long defValue);

        int getInt(Context context, String key, int defValue);

        boolean contains(Context context, String key);
    }

    /**
     * Fallback used when no store is set. Writes are discarded, so a value put before setStore is
     * not visible afterwards.
     */
    private static class DefaultSettingsStore implements SettingsProxy.SettingsStore {
        private DefaultSettingsStore() {
        }

        @Override
        public String getString(Context context, String key, String defValue) {
            return defValue;
        }

        @Override
        public boolean contains(Context context, String key) {
            return false;
        }

        @Override
        public boolean getBoolean(Context context, String key, boolean defValue) {
            return defValue;
        }

        @Override
        public long getLong(Context context, String key, long defValue) {
            return defValue;
        }

        @Override
        public int getInt(Context context, String key, int defValue) {
            return defValue;
        }

        @Override
        public void putString(Context context, String key, String value) {
        }
    }

    /**
     * The field is volatile so a store set on one thread is seen by others. setStore(null) makes
     * the next getStore install the default again.
     */
    public static volatile SettingsProxy.SettingsStore store;

    public static void setStore(SettingsProxy.SettingsStore store) {
        SettingsProxy.store = store;
    }

    public static SettingsProxy.SettingsStore getStore() {
        // The default is created lazily on first use. Defaults hold no state, so it makes no
        // difference which instance ends up stored.
        if (store == null) {
            store = new DefaultSettingsStore();
        }
        return store;
    }

    public static boolean contains(Context context, String key) {
        return getStore().contains(context, key);
    }

    public static String getString(Context context, String key, String defValue) {
        return getStore().getString(context, key, defValue);
    }


    /**
     * Passes an empty string as the default, so with the default store the result is "" rather
     * than null.
     */
    public static String getStringOrEmpty(Context context, String key) {
        return getString(context, key, "");
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getStore().getBoolean(context, key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getStore().getLong(context, key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getStore().getInt(context, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getStore().putString(context, key, value);
    }


}
