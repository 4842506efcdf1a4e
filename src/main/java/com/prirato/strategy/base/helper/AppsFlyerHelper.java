/*
 * Reads the AppsFlyer library's version and supplies a conversion listener whose four callbacks
 * only log what they receive, successes at debug level and failures at error level, under the tag
 * AppsFlyerHelper.
 */
package com.prirato.strategy.base.helper;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.prirato.strategy.base.util2.Logger2;

import java.util.Map;

/**
 * AppsFlyer's side of FenviTro: its version and the listener for its attribution answers.
 */
public class AppsFlyerHelper {

    /**
     * Asks the AppsFlyerLib singleton on each call; nothing is cached.
     */
    public static String getSdkVersion() {
        return AppsFlyerLib.getInstance().getSdkVersion();
    }

    /** Logs what AppsFlyer answers about the install's attribution. */
    public static class ConversionListener implements AppsFlyerConversionListener {
        /**
         * The map is logged whole through its toString, so every attribution field reaches the
         * log.
         */
        @Override
        public void onConversionDataSuccess(Map<String, Object> data) {
            Logger2.debug("AppsFlyerHelper", "onConversionDataSuccess: " + data);
        }

        @Override
        public void onConversionDataFail(String error) {
            Logger2.error("AppsFlyerHelper", "onConversionDataFail: " + error);
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> data) {
            Logger2.debug("AppsFlyerHelper", "onAppOpenAttribution: " + data);
        }

        @Override
        public void onAttributionFailure(String error) {
            Logger2.error("AppsFlyerHelper", "onAttributionFailure: " + error);
        }
    }
}
