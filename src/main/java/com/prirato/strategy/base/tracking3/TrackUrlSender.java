/*
 * Sends a tracking URL as one HTTP request after macro substitution and reads only its status
 * code; sendTrackUrl adds a success test and a stats report. A caller that retries a ping passes
 * the try number, so the stats hold one record per ping: the first success or the last failed try.
 */
package com.prirato.strategy.base.tracking3;

import android.net.Uri;
import android.text.TextUtils;

import com.prirato.strategy.base.stats3.CpiStats;
import com.prirato.strategy.base.url.UrlMacros;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one ad tracking ping (a GET with the device's user agent, macros filled) and reports its
 * outcome to CpiStats once it succeeds or its last try fails.
 */
public class TrackUrlSender {

    /** The tracker's host, the tag its stats carry ("" for no URL). */
    public static String getUrlTag(String url) {
        // Uri.parse of a string without a host, such as a relative path, gives a null host, which
        // also becomes "".
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    /** The ping's HTTP status, -1 when it could not be sent. */
    public static int send(String url, String userAgent) {
        HttpURLConnection http = null;
        try {
            // A malformed URL, a connection error or a timeout is caught below and returned as -1;
            // the connection is disconnected in finally either way.
            http = (HttpURLConnection) new URL(UrlMacros.replaceMacros(url)).openConnection();
            http.setConnectTimeout(ConfigManager.getNetworkTimeout());
            http.setReadTimeout(ConfigManager.getNetworkTimeout());
            if (!TextUtils.isEmpty(userAgent)) {
                http.setRequestProperty("User-Agent", userAgent);
            }
            return http.getResponseCode();
        } catch (Exception e) {
            return -1;
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
    }

    public static boolean sendTrackUrl(String url, String userAgent, ReportType type, int retryCount, int maxRetry, String adId) {
        long start = System.currentTimeMillis();
        int status = send(url, userAgent);
        boolean success = status >= 200 && status < 400;
        // retryCount counts from 0. With maxRetry 3, the try with retryCount 2 is the last, since
        // 2 + 1 >= 3, so its failure is reported; failures at 0 and 1 are not.
        if (success || retryCount + 1 >= maxRetry) {
            CpiStats.reportTrackerUrl(type, getUrlTag(url), success ? "success" : "failed", retryCount,
                    System.currentTimeMillis() - start, adId, !TextUtils.isEmpty(userAgent), url);
        }
        return success;
    }
}
