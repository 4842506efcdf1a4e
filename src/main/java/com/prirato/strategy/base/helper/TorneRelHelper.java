/*
 * Reports the ads SDK version as the default TorneRelAds instance's version code turned into text.
 */
package com.prirato.strategy.base.helper;

import com.tornerel.ads.core.api.TorneRelAds;

/**
 * The ads SDK's side of FenviTro.
 */
public class TorneRelHelper {

    public static String getSdkVersion() {
        return String.valueOf(TorneRelAds.getDefault().getVersionCode());
    }
}
