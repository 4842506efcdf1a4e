/*
 * Fills placeholder macros in ad and tracking URLs and runs small URL checks. replaceMacros and
 * replaceMacrosNoClick replace upper- and lower-case placeholders with the current time and device
 * identifiers taken from DeviceUtil and ServiceLocator. stripHtmlMacros turns HTML into text first
 * and then applies the no-click variant. resolveRedirects follows 302 hops over the network, and
 * matchesRegex reads its patterns from ConfigManager. All methods are static and keep no state, so
 * no call order is needed.
 */
package com.prirato.strategy.base.url;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import com.prirato.strategy.base.model.TimestampProvider;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.DeviceUtil;
import com.prirato.strategy.base.device2.ServiceLocator;
import com.prirato.strategy.base.tracking3.ConfigManager;
import com.safedk.android.internal.partials.LottieNetworkBridge;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlMacros {
    /**
     * Follows only HTTP 302 responses, by calling itself again on the Location header with the
     * same user agent. Any other status returns the current URL, and any exception returns the URL
     * that failed. For example, A gives 302 to B, and B gives 200, so the result is B.
     */
    public static String resolveRedirects(String url, String userAgent) {
        HttpURLConnection connection = null;
        try {

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(ConfigManager.getNetworkTimeout());
            connection.setReadTimeout(ConfigManager.getNetworkTimeout());
            // Automatic following is turned off so that each hop's status code and Location header
            // are read here.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("User-Agent", userAgent);
            connection.getContent();

            int responseCode = LottieNetworkBridge.httpUrlConnectionGetResponseCode(connection);
            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                final String headerField = connection.getHeaderField("Location");
                return resolveRedirects(headerField, userAgent);
            } else {
                return url;
            }

        } catch (Exception e) {
            return url;
        } finally {
            if (null != connection) {
                // Runs for every hop, including failed ones, so each connection is released before
                // its result returns.
                LottieNetworkBridge.httpUrlConnectionDisconnect(connection);
            }
        }
    }

    public static String replaceIds(String url, String posId, String sidId) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // When posId is empty, the placeholder is left in the URL unchanged.
        if ((url.contains("{POS_ID}") || url.contains("{pos_id}")) && !TextUtils.isEmpty(posId)) {
            url = url.replace("{POS_ID}", posId).replace("{pos_id}", posId);
        }
        if ((url.contains("__SID__") || url.contains("__sid__")) && !TextUtils.isEmpty(sidId)) {
            url = url.replace("__SID__", sidId).replace("__sid__", sidId);
        }
        return url;
    }

    /**
     * Expects a non-null url, because it calls contains without an emptiness check.
     */
    public static String replaceOfflineAndTime(String url, boolean isOffline, long time) {
        if (url.contains("{ISOFFLINE}")) {
            url = url.replace("{ISOFFLINE}", String.valueOf(isOffline));
        }

        if (url.contains("{TIMESTAMP}")) {
            url = url.replace("{TIMESTAMP}", String.valueOf(time));
        }
        return url;
    }

    public static List<String> buildUrls(TimestampProvider timeProvider, List<String> urls, boolean isOffline) {
        List<String> replacedUrlList = new ArrayList<>();
        for (String url : urls) {
            // getTimestamp is called once per URL, so URLs in the same list may get different
            // times. The output keeps the input order.
            replacedUrlList.add(replaceOfflineAndTime(url, isOffline, timeProvider.getTimestamp()));
        }
        return replacedUrlList;
    }

    /**
     * Type 1 matches url against the configured URL pattern, and type 2 matches packageName
     * against the package pattern. Any other type, an empty pattern or input, or any error, such
     * as a malformed pattern, gives false. matches requires the whole string to fit.
     */
    public static boolean matchesRegex(int type, String packageName, String url) {
        try {
            if (type == 1) {
                String regex = ConfigManager.getUrlRegex("");
                if (TextUtils.isEmpty(regex) || TextUtils.isEmpty(url)) {
                    return false;
                }
                return Pattern.compile(regex).matcher(url).matches();
            } else if (type == 2) {
                String regex = ConfigManager.getPackageRegex("");
                if (TextUtils.isEmpty(regex) || TextUtils.isEmpty(packageName)) {
                    return false;
                }
                return Pattern.compile(regex).matcher(packageName).matches();
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static boolean isPlayStoreUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        url = url.toLowerCase();
        if (url.startsWith("market://") ||
                url.startsWith("https://play.google.com/") ||
                url.startsWith("http://play.google.com/")) {
            return true;
        }
        return false;
    }

    /**
     * Each macro's two spellings get the same value. The device-identifier placeholders stay in
     * place when their value is empty.
     */
    public static String replaceMacros(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains("{TIMESTAMP}") || url.contains("{timestamp}")) {
            // One timestamp is computed, so both spellings in a URL carry the same time.
            String timeStampStr = String.valueOf(System.currentTimeMillis());
            url = url.replace("{TIMESTAMP}", timeStampStr).replace("{timestamp}", timeStampStr);
        }

        if (url.contains("{GAID}") || url.contains("{gaid}")) {
            String gaIdValue = DeviceUtil.getGaid(AppGlobals.getContext());
            if (!TextUtils.isEmpty(gaIdValue)) {
                url = url.replace("{GAID}", gaIdValue).replace("{gaid}", gaIdValue);
            }
        }

        if ((url.contains("{ANDROIDID}") || url.contains("{androidid}"))) {
            String androidId = DeviceUtil.getAndroidId(AppGlobals.getContext());
            if (!TextUtils.isEmpty(androidId)) {
                url = url.replace("{ANDROIDID}", androidId).replace("{androidid}", androidId);
            }
        }

        if (url.contains("{ANDROID_ID}") || url.contains("{android_id}")) {
            String androidId = DeviceUtil.getAndroidId(AppGlobals.getContext());
            if (!TextUtils.isEmpty(androidId)) {
                url = url.replace("{ANDROID_ID}", androidId).replace("{android_id}", androidId);
            }
        }

        if ((url.contains("{BEYLA_ID}") || url.contains("{beyla_id}"))) {
            String name = ServiceLocator.getName();
            if (!TextUtils.isEmpty(name)) {
                url = url.replace("{BEYLA_ID}", name).replace("{beyla_id}", name);
            }
        }

        if (url.contains("{DEVICE_ID}") || url.contains("{device_id}")) {
            String deviceId = DeviceUtil.getDeviceId(AppGlobals.getContext());
            if (!TextUtils.isEmpty(deviceId)) {
                url = url.replace("{DEVICE_ID}", deviceId).replace("{device_id}", deviceId);
            }
        }

        if (url.contains("{clickid}") || url.contains("{CLICKID}")) {
            // A new random UUID is made on every call, so two calls on the same template give
            // different click ids.
            String clickId = UUID.randomUUID().toString();
            url = url.replace("{clickid}", clickId).replace("{CLICKID}", clickId);
        }
        if (url.contains("{os_version}") || url.contains("{OS_VERSION}")) {
            // This is the release string of the running OS, for example "13".
            String os_version = Build.VERSION.RELEASE;
            url = url.replace("{os_version}", os_version).replace("{OS_VERSION}", os_version);
        }

        return url;
    }

    /**
     * Does nothing when macro or value is empty. Otherwise it replaces every literal occurrence,
     * because String.replace does not treat the macro as a regex.
     */
    public static String replaceText(String url, String macro, String value) {
        if (TextUtils.isEmpty(macro) || TextUtils.isEmpty(value)) {
            return url;
        }
        if (url.contains(macro)) {
            url = url.replace(macro, value);
        }
        return url;
    }

    /**
     * Matches replaceMacros except that it fills no click id or OS version. GAID and {ANDROIDID}
     * are replaced without an emptiness check, so an empty value removes those placeholders
     * instead of leaving them.
     */
    public static String replaceMacrosNoClick(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains("{TIMESTAMP}") || url.contains("{timestamp}")) {
            String timeStampStr = String.valueOf(System.currentTimeMillis());
            url = url.replace("{TIMESTAMP}", timeStampStr).replace("{timestamp}", timeStampStr);
        }

        if (url.contains("{GAID}") || url.contains("{gaid}")) {
            String gaIdValue = DeviceUtil.getGaid(AppGlobals.getContext());
            url = url.replace("{GAID}", gaIdValue).replace("{gaid}", gaIdValue);
        }

        if ((url.contains("{ANDROIDID}") || url.contains("{androidid}"))) {
            String androidId = DeviceUtil.getAndroidId(AppGlobals.getContext());
            url = url.replace("{ANDROIDID}", androidId).replace("{androidid}", androidId);
        }

        if ((url.contains("{ANDROID_ID}") || url.contains("{android_id}"))) {
            String androidId = DeviceUtil.getAndroidId(AppGlobals.getContext());
            if (!TextUtils.isEmpty(androidId)) {
                url = url.replace("{ANDROID_ID}", androidId).replace("{android_id}", androidId);
            }
        }

        if ((url.contains("{BEYLA_ID}") || url.contains("{beyla_id}"))) {
            String name = ServiceLocator.getName();
            if (!TextUtils.isEmpty(name)) {
                url = url.replace("{BEYLA_ID}", name).replace("{beyla_id}", name);
            }
        }

        if (url.contains("{DEVICE_ID}") || url.contains("{device_id}")) {
            String deviceId = DeviceUtil.getDeviceId(AppGlobals.getContext());
            if (!TextUtils.isEmpty(deviceId)) {
                url = url.replace("{DEVICE_ID}", deviceId).replace("{device_id}", deviceId);
            }
        }

        return url;
    }

    /**
     * True when at least one ASCII letter appears: "123" gives false and "a1" gives true.
     */
    public static boolean containsLetters(String str) {
        Pattern p = Pattern.compile(".*[a-zA-Z]+.*");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Keeps the parsed plain text only if it contains a letter. Otherwise it keeps the raw markup,
     * for example HTML whose text is only digits. The result then gets the no-click macro
     * replacement.
     */
    public static String stripHtmlMacros(String html) {
        CharSequence parseHtml = Html.fromHtml(html);
        String value = parseHtml.toString();
        if (containsLetters(value)) {
            html = value;
        }
        html = replaceMacrosNoClick(html);
        return html;
    }

}
