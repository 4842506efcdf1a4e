/*
 * Every setting has a default for a missing key: a one-hour valid period and refresh interval, an
 * empty event URL, empty map and list, empty option objects and false flags. parse builds a fresh
 * instance and falls back to the manifest base URL for a missing base_url, while getDefault fills
 * in only that URL. The map, list and option objects are returned as the live internal instances,
 * so a caller's change shows up in later reads.
 */
package com.tornerel.ads.core.internal.adconfig.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tornerel.ads.core.api.TorneRelAds;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The ads SDK's global config, as the config server's v3/ska/skc answers it (JSON, once decrypted).
 * Times are in milliseconds. Before any answer, getDefault() stands in: its base URL is the
 * manifest's meta-data {@link #BASE_URL_KEY}.
 */
public class Global {
    public static final String BASE_URL_KEY = "com.tornerel.ads.CONFIG_URL";
    /**
     * 3,600,000 ms, one hour; used when valid_period or refresh_interval is missing.
     */
    public static final long DEFAULT_PERIOD = 60 * 60 * 1000;

    private String baseUrl = "";
    private String eventUrl = "";
    private long validPeriod = DEFAULT_PERIOD;
    private long refreshInterval = DEFAULT_PERIOD;
    private final HashMap<String, String> hrMap = new HashMap<>();
    private final ArrayList<String> iasConfig = new ArrayList<>();
    private JSONObject initOption = new JSONObject();
    private JSONObject reportOption = new JSONObject();
    private boolean prCheckEnable;
    private boolean reportAccessibilityService;

    /**
     * Returns null when the text is not a JSON object. A base URL is kept ending in "/", since
     * callers append paths such as "v3/ska/skc" to it.
     */
    public static Global parse(String json) {
        // Any exception, such as a JSONException for non-object text like "[1]" or a failure on
        // null text, is caught, its stack trace printed, and null returned.
        try {
            JSONObject obj = new JSONObject(json);
            Global global = new Global();
            // The fallback argument is evaluated first, so every parse reads the package meta-data
            // even when base_url is present. A present but empty base_url stays "" rather than
            // taking the default, and "cfg" becomes "cfg/".
            global.baseUrl = withSlash(obj.optString("base_url", getDefault().baseUrl));
            // A missing key gives "", not null.
            global.eventUrl = obj.optString("event_url");
            global.validPeriod = obj.optLong("valid_period", DEFAULT_PERIOD);
            global.refreshInterval = obj.optLong("refresh_interval", DEFAULT_PERIOD);
            // Each value is stored as text: optString gives a number's or boolean's string form,
            // so 5 becomes "5".
            JSONObject hr = obj.optJSONObject("hr_map");
            if (hr != null) {
                for (Iterator<String> keys = hr.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    global.hrMap.put(key, hr.optString(key));
                }
            }
            JSONArray ias = obj.optJSONArray("ias");
            // The null check sits in the loop condition, so a missing ias array leaves the list
            // empty; non-string entries are stored as text.
            for (int i = 0; ias != null && i < ias.length(); i++) {
                global.iasConfig.add(ias.optString(i));
            }
            // Replaced only when present as an object; a missing or non-object value keeps the
            // empty default, so the getter never returns null.
            if (obj.optJSONObject("init_option") != null) {
                global.initOption = obj.optJSONObject("init_option");
            }
            if (obj.optJSONObject("report_option") != null) {
                global.reportOption = obj.optJSONObject("report_option");
            }
            global.prCheckEnable = obj.optBoolean("pr_check");
            global.reportAccessibilityService = obj.optBoolean("report_as");
            return global;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Global getDefault() {
        Global global = new Global();
        // Without a context from TorneRelAds.getDefault(), readBaseUrl gives "" and withSlash
        // leaves it empty.
        global.baseUrl = withSlash(readBaseUrl(TorneRelAds.getDefault().getContext()));
        return global;
    }

    private static String readBaseUrl(Context context) {
        // Every failure path returns "", never null: no context, package not found, no meta-data,
        // or the key absent.
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String url = metaData == null ? null : metaData.getString(BASE_URL_KEY);
            return url == null ? "" : url;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static String withSlash(String url) {
        // Null or empty is returned as is; "a/b" becomes "a/b/", and "a/b/" is unchanged.
        return TextUtils.isEmpty(url) || url.endsWith("/") ? url : url + "/";
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public long getValidPeriod() {
        return validPeriod;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public HashMap<String, String> getHrMap() {
        return hrMap;
    }

    public ArrayList<String> getIasConfig() {
        return iasConfig;
    }

    public JSONObject getInitOption() {
        return initOption;
    }

    public JSONObject getReportOption() {
        return reportOption;
    }

    public boolean isPrCheckEnable() {
        return prCheckEnable;
    }

    public boolean isReportAccessibilityService() {
        return reportAccessibilityService;
    }

    @Override
    public String toString() {
        return "Global{baseUrl=" + baseUrl + ", eventUrl=" + eventUrl + ", validPeriod=" + validPeriod
                + ", refreshInterval=" + refreshInterval + "}";
    }
}
