package com.prirato.strategy.base.device2;

import android.content.Context;

import com.prirato.strategy.base.util2.UserAgentProvider;

/**
 * Shared values the SDK keeps for the whole process.
 */
public class CommonPrefs {

    /**
     * The WebView user agent from UserAgentProvider; "" until AppGlobals holds a context.
     */
    public static String getUserAgent() {
        Context context = AppGlobals.getContext();
        if (context == null) {
            return "";
        }
        String ua = UserAgentProvider.getUserAgent(context);
        return ua == null ? "" : ua;
    }
}
