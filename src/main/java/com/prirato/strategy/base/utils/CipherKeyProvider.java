/*
 * Passes the given context to AppGlobals on every call, then reads the key or IV through
 * CryptoKeys. The first and second keys are the same two values under other names.
 */
package com.prirato.strategy.base.utils;

import android.content.Context;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.util2.CryptoKeys;

/**
 * The ads core's AES key and IV for its "aesgzip" config requests and event bodies: the ad server's
 * key and IV, read from the manifest's meta-data by {@link CryptoKeys} (null while unset).
 */
public class CipherKeyProvider {

    public static void init(Context context) {
        AppGlobals.initContext(context);
    }

    public static String getKey(Context context) {
        // init must come first, because CryptoKeys reads its context from AppGlobals and returns
        // null without one.
        init(context);
        return CryptoKeys.getKey();
    }

    public static String getIv(Context context) {
        init(context);
        return CryptoKeys.getIv();
    }

    public static String getFirstKey(Context context) {
        return getKey(context);
    }

    public static String getSecondKey(Context context) {
        return getIv(context);
    }
}
