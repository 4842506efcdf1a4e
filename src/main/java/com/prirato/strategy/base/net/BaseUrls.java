/*
 * Builds the ad server's base URL from app metadata and returns empty strings while no context is
 * set.
 */
package com.prirato.strategy.base.net;

import android.net.Uri;

import com.prirato.base.core.CommonHelper;
import com.prirato.strategy.base.device2.AppGlobals;

/**
 * Where the Mads ad server is: under the app's server (the manifest's meta-data
 * com.prirato.base.SERVER_URL), at "/mads/".
 */
public final class BaseUrls {

    public static String getBaseUrl() {
        if (AppGlobals.getContext() == null) {
            return "";
        }
        // Without SERVER_URL the result is just "/mads/". Its host parses as null, and an empty
        // URL's does too, so getHost returns "" in both cases.
        return CommonHelper.getMetaData(AppGlobals.getContext()).getString("com.prirato.base.SERVER_URL", "") + "/mads/";
    }

    public static String getHost() {
        String host = Uri.parse(getBaseUrl()).getHost();
        return host == null ? "" : host;
    }
}
