/*
 * Does its one step inside a catch-all, so a failure never reaches the caller's startup.
 */
package com.prirato.strategy.base.startup;

import android.content.Context;

import com.prirato.strategy.base.util2.UserAgentProvider;

/**
 * The ads core's start work done off the main thread: the user agent its config requests carry is
 * worked out (and cached) here, since a WebView's agent is slow to get.
 */
public class BackgroundInitializer {

    public static void init(Context context) {
        try {
            UserAgentProvider.getUserAgent(context);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
