package com.prirato.strategy.base.track;

import android.text.TextUtils;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.url.UrlMacros;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.util2.WebTrackUtil;

/**
 * Fires an ad's click trackers (their macros filled in) when the ad is clicked.
 */
public class AdTracker {

    public static void trackClick(AdData adData, String landingUrl) {
        if (adData == null) {
            return;
        }
        Logger2.debug("Mads.Track", "trackClick " + adData.getAdId() + " landing " + landingUrl);
        for (String url : adData.getClickTrackUrls()) {
            if (!TextUtils.isEmpty(url)) {
                WebTrackUtil.sendTracking(AppGlobals.getContext(), UrlMacros.replaceMacros(url));
            }
        }
    }
}
