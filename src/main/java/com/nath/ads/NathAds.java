/*
 * A static facade that forwards the app id and test mode to the NathAdsCore singleton, which reads
 * them from manifest meta-data on each call. It also hands out the global app context.
 */
package com.nath.ads;

import android.content.Context;

import com.nath.ads.core.NathAdsCore;
import com.prirato.strategy.base.device2.AppGlobals;

/**
 * The Nath ad SDK's public face, as the bid requests read it: the app id and whether requests are
 * test requests; its context is the app's.
 */
public class NathAds {

    public static String getAppId() {
        return NathAdsCore.getInstance().getAppId();
    }

    public static boolean getTestMode() {
        return NathAdsCore.getInstance().isTestMode();
    }

    public static Context getContext() {
        return AppGlobals.getContext();
    }
}
