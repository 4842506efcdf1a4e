package com.nath.ads;

import com.nath.ads.core.NathAdsCore;

/**
 * The Nath ad SDK's public face, as the bid requests read it: the app id and whether requests are
 * test requests.
 */
public class NathAds {

    public static String getAppId() {
        return NathAdsCore.getInstance().getAppId();
    }

    public static boolean getTestMode() {
        return NathAdsCore.getInstance().isTestMode();
    }
}
