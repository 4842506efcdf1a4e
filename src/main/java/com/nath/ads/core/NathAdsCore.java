/*
 * A singleton that reads the app id and test mode from the app's manifest meta-data on every call
 * instead of caching them. It holds the targeting configuration as a public field, which stays
 * null until something assigns it.
 */
package com.nath.ads.core;

import android.os.Bundle;

import com.nath.ads.NathAdsConfiguration;
import com.prirato.base.core.CommonHelper;
import com.prirato.strategy.base.device2.AppGlobals;

/**
 * The Nath SDK's state: its app id and test mode are settings, the manifest's meta-data
 * com.nath.ads.APP_ID and com.nath.ads.TEST_MODE (the app sets neither: no id, not test), and the
 * user targeting the app handed (none yet).
 */
public class NathAdsCore {
    private static final NathAdsCore instance = new NathAdsCore();
    public NathAdsConfiguration configuration;

    public static NathAdsCore getInstance() {
        return instance;
    }

    private Bundle metaData() {
        // Without a global context an empty bundle is used, so getAppId yields null and isTestMode
        // yields false instead of failing.
        return AppGlobals.getContext() == null ? new Bundle() : CommonHelper.getMetaData(AppGlobals.getContext());
    }

    public String getAppId() {
        return metaData().getString("com.nath.ads.APP_ID");
    }

    public boolean isTestMode() {
        return metaData().getBoolean("com.nath.ads.TEST_MODE", false);
    }

    public NathAdsConfiguration getConfiguration() {
        return configuration;
    }
}
