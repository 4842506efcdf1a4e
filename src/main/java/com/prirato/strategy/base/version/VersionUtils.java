/*
 * Returns the version code of the process-wide TorneRelAds framework as a decimal string, for
 * example 123 becomes "123".
 */
package com.prirato.strategy.base.version;

import android.content.Context;

import com.tornerel.ads.core.api.TorneRelAds;

/**
 * The ads SDK's version, as its config requests and events carry it.
 */
public class VersionUtils {

    public static String getSdkVersion(Context context) {
        return String.valueOf(TorneRelAds.getDefault().getVersionCode());
    }
}
