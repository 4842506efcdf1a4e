/*
 * Reads two named string values from the app's manifest meta-data, using the shared context held
 * by AppGlobals. Each call asks PackageManager afresh with no caching. A missing context, bundle
 * or entry each give null.
 */
package com.prirato.strategy.base.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.prirato.strategy.base.device2.AppGlobals;

/**
 * The ad server's AES key and IV for "aesgzip" bodies (network2, request.AdRequests). The app
 * holds no values: they are read from the manifest's meta-data. A missing setting gives null, so
 * an aesgzip request or answer cannot be encoded or decoded.
 */
public final class CryptoKeys {
    public static final String KEY_NAME = "com.prirato.strategy.AD_SERVER_KEY";
    public static final String IV_NAME = "com.prirato.strategy.AD_SERVER_IV";

    private CryptoKeys() {
    }

    public static String getKey() {
        return readMetaData(KEY_NAME);
    }

    public static String getIv() {
        return readMetaData(IV_NAME);
    }

    private static String readMetaData(String name) {
        Context context = AppGlobals.getContext();
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // getString returns null when the entry is absent or is not a string, for example a
            // value written as a number in the manifest.
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error("CryptoKeys", e.getMessage());
            return null;
        }
    }
}
