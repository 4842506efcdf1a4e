/*
 * Expands macros in an ad's URLs by applying the parent class's replacers in a fixed order.
 */
package com.prirato.strategy.base.macro;

import android.text.TextUtils;

import com.prirato.strategy.base.ad2.AdData;

import java.util.ArrayList;
import java.util.List;

/**
 * url.UrlMacros with the ad's own macros: its placement ({POS_ID}), whether it is offline
 * ({ISOFFLINE}), then the device and time macros.
 */
public class UrlMacros extends com.prirato.strategy.base.url.UrlMacros {

    public static String replace(String url, AdData ad) {
        // Null or empty URLs are returned as given, before ad is touched.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        url = replaceIds(url, ad.getSourceTag(), null);
        // The time is read once per URL, so each URL in a list gets its own current millis.
        url = replaceOfflineAndTime(url, ad.isOffline(), System.currentTimeMillis());
        return replaceMacros(url);
    }

    public static List<String> replace(List<String> urls, AdData ad) {
        List<String> result = new ArrayList<>();
        for (String url : urls) {
            result.add(replace(url, ad));
        }
        return result;
    }
}
