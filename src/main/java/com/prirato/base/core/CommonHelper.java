/*
 * Reads the server's base URL from the app's manifest meta-data and derives each service URL by
 * appending a fixed path to it. Nothing is cached, so every URL call asks the package manager
 * again. When the setting is missing the base is "", and the URLs become bare paths such as
 * "/rox". The common param map is built fresh on each call, and answers are parsed leniently.
 */
package com.prirato.base.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.prirato.base.PriraTo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;

/**
 * Where the SDK's server is, and the params every request carries. The server's address is the setting
 * com.prirato.base.SERVER_URL in the manifest's application meta-data.
 */
public class CommonHelper {

    /**
     * Never returns null. A failed lookup or an app without meta-data gives an empty Bundle, so
     * the getString defaults below still apply.
     */
    public static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    private static String getServerUrl(Context context) {
        return getMetaData(context).getString("com.prirato.base.SERVER_URL", "");
    }

    /** The ROX host: the scene entrances and the chat are served under it. */
    public static String getROXHostUrl(Context context) {
        return getServerUrl(context) + "/rox";
    }

    /** The strategy host: reward config, missions and withdrawals. */
    public static String getROXStrategyUrl(Context context) {
        return getServerUrl(context) + "/strategy";
    }

    /** The domain that serves a product of the SDK; every product is served by the one server. */
    public static String getCustomDomain(Context context, String product) {
        return getServerUrl(context);
    }

    /**
     * Returns a new map on each call, so callers may add their own keys (IntStat adds the event
     * fields). timestamp is in milliseconds and is taken when the map is built.
     */
    public static HashMap<String, Object> generateBaseParams(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", PriraTo.getAppId());
        params.put("device_id", PriraTo.getDeviceId());
        // Unlike the X-User-Id header in HttpUtils, an empty user id is left out here, not only a
        // null one.
        if (!TextUtils.isEmpty(PriraTo.getUserId())) {
            params.put("user_id", PriraTo.getUserId());
        }
        params.put("channel", PriraTo.getChannel());
        params.put("country_code", PriraTo.getCountryCode());
        params.put("language", Locale.getDefault().getLanguage());
        params.put("region", Locale.getDefault().getCountry());
        params.put("platform", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("sdk_version", PriraTo.SDK_VERSION);
        // A null context is allowed; package_name is then omitted.
        if (context != null) {
            params.put("package_name", context.getPackageName());
        }
        params.put("timestamp", System.currentTimeMillis());
        return params;
    }

    /** The server's JSON answer; an empty object where the body is no JSON. */
    public static JSONObject parseResponse(String response) {
        try {
            // Any exception gives an empty object, including one from a null body or from text
            // that is a JSON array, since that is not an object.
            return new JSONObject(response);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
