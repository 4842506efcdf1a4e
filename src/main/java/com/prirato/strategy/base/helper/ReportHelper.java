/*
 * Static toolbox for the H5 scenes. Stat params start from buildParams, which reportSuccess and
 * reportFailure extend with caller extras and send to IntStat as events 1021 and 1022. Request
 * params are CommonHelper's base params plus the caller's, stamped with a seconds timestamp and
 * signed by SignUtils. The rest reads device and screen facts, opens URLs, fetches images, sets up
 * WebViews and maps page URLs to the local paths ResourceDownloader writes.
 */
package com.prirato.strategy.base.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.prirato.base.PriraTo;
import com.prirato.base.core.CommonHelper;
import com.prirato.base.event.IntStat;
import com.prirato.strategy.base.adinfo.AdInfo2;
import com.prirato.strategy.base.adinfo.AdResource;
import com.prirato.strategy.base.device2.NetworkUtils;
import com.prirato.strategy.base.util.SignUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The H5 scenes' helpers: stat params of a scene, signed request params, screen and device facts, the WebView
 * setup and where a scene's page files are kept. (Imported as helper., report., ads. and ads2.ReportHelper.)
 */
public class ReportHelper {

    /** The params every scene stat carries: the entrance id and, once a config is loaded, its activity and scene. */
    public static HashMap<String, Object> buildParams(String entranceId, AdInfo2 info) {
        // A new map on each call, so callers may add to it; with info null only app_entrance_id is
        // present.
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_entrance_id", entranceId);
        if (info != null) {
            params.put("activity_id", info.adId);
            params.put("scene_id", info.sceneId);
            params.put("scene_code", info.sceneCode);
            params.put("scene_entrance_id", info.sceneEntranceId);
            params.put("landing_version", info.landingVersion);
        }
        return params;
    }

    public static HashMap<String, Object> buildReportParams(String entranceId, AdInfo2 info) {
        // Returns exactly what buildParams returns.
        return buildParams(entranceId, info);
    }

    public static HashMap<String, Object> buildStatParams(String entranceId, AdInfo2 info) {
        // Also returns buildParams unchanged.
        return buildParams(entranceId, info);
    }

    /** An ad stat's value: the page's key of the unit and its ad unit id. */
    public static String buildAdParams(String key, ArrayList<AdResource> units) {
        // The first unit whose key matches, ignoring case, wins: key "Banner" with a unit keyed
        // "banner" and label "L1" gives "Banner:L1". With no units, no key or no match the key
        // comes back alone.
        if (units != null) {
            for (AdResource unit : units) {
                if (unit != null && key != null && key.equalsIgnoreCase(unit.key)) {
                    return key + ":" + unit.label;
                }
            }
        }
        return key;
    }

    public static void reportSuccess(String entranceId, AdInfo2 info, HashMap<String, Object> extra) {
        HashMap<String, Object> params = buildParams(entranceId, info);
        // extra is added after the base params, so an extra key of the same name, such as
        // scene_id, replaces the base value.
        params.putAll(extra);
        IntStat.reportEvent(1021, "ox_sdk_fission_request_success", "", params);
    }

    public static void reportFailure(String entranceId, AdInfo2 info, HashMap<String, Object> extra) {
        HashMap<String, Object> params = buildParams(entranceId, info);
        params.putAll(extra);
        IntStat.reportEvent(1022, "ox_sdk_fission_request_failed", "", params);
    }

    public static void reportError(String entranceId, AdInfo2 info, HashMap<String, Object> extra) {
        // Errors are reported as failures, event 1022 with the same params.
        reportFailure(entranceId, info, extra);
    }

    /** A fission request's params: the base params and params, with a timestamp and their sign under key. */
    public static HashMap<String, Object> buildRequestParams(Context context, HashMap<String, Object> params, String key) {
        return buildSignedParams(context, params, key);
    }

    public static HashMap<String, Object> buildSignedParams(Context context, HashMap<String, Object> params, String key) {
        // Starts from the device's base params and drops null values before anything else is
        // added.
        HashMap<String, Object> signed = CommonHelper.generateBaseParams(context);
        signed.values().removeIf(value -> value == null);
        if (params != null) {
            // Caller params override base params of the same name; their null values are kept, as
            // the removal already ran.
            signed.putAll(params);
        }
        // Seconds, not milliseconds; this replaces any timestamp the caller passed.
        signed.put("timestamp", System.currentTimeMillis() / 1000);
        // Signed last, so the sign covers the base params, the caller's params and the timestamp
        // but not itself.
        signed.put("sign", SignUtils.generateSign(signed, key));
        return signed;
    }

    /** A config time: seconds since the epoch become "yyyy-MM-dd HH:mm:ss" local time; other text stays as it is. */
    public static String parseTime(String time) {
        // Empty, null or non-digit text is returned untouched, so a config already holding a
        // formatted date passes through.
        if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time)) {
            return time;
        }
        // Seconds become milliseconds and are formatted in the device's time zone: "90" gives 90
        // seconds past the epoch in local time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(Long.parseLong(time) * 1000));
    }

    public static String getAppVersion(Context context) {
        try {
            // versionName of this app; a failed lookup gives an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        // Pixel size from the resources' display metrics, read fresh on each call.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public static int getScreenOrientation(Context context) {
        // Anything that is not landscape, undefined included, counts as portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }

    /** The Wi-Fi MAC address the system hands out ("02:00:00:00:00:00" since Android 6), or "". */
    public static String getMacAddress(Context context) {
        // Any failure, such as a missing permission, falls back to an empty string.
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /** The active network's ConnectivityManager type, -1 where there is none. */
    public static int getConnectionType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    public static void openUrl(Context context, String url) {
        // ACTION_VIEW leaves the choice of app to the system; FLAG_ACTIVITY_NEW_TASK allows a
        // non-activity context.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches this process's pid against the running processes; with no manager, no list or no
        // match the package name is used, which is the main process's default name.
        if (manager != null && manager.getRunningAppProcesses() != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    /** Where a scene's page file is kept: the cache folder prirato_h5, under the URL's host and path. */
    public static String getLocalFilePath(Context context, String url) {
        Uri uri = Uri.parse(url);
        // Host "h" and path "/p/index.html" give cacheDir/prirato_h5/h/p/index.html; query and
        // fragment are dropped, so URLs differing only there share one file.
        String path = uri.getPath() == null ? "" : uri.getPath();
        return new File(new File(context.getCacheDir(), "prirato_h5"), uri.getHost() + path).getPath();
    }

    /** A scene page's WebView: scripts, DOM storage and its own cache. */
    public static void setupWebView(Context context, WebView webView) {
        WebSettings settings = webView.getSettings();
        // Scripts and DOM storage are on for the scene pages, and LOAD_DEFAULT follows the HTTP
        // cache rules.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Media may start without a tap, and HTTP content inside an HTTPS page is blocked.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    /** The image at url, or null where it can't be fetched or decoded. */
    public static Bitmap loadBitmap(String url) {
        HttpURLConnection connection = null;
        // Blocking network call, so run it off the main thread.
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 6 s to connect, 15 s to read; an error status makes getInputStream throw, which ends
            // in null like a decode failure.
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static int dp2px(Context context, int dp) {
        // Rounded to the nearest pixel: 10 dp at density 1.5 gives 15, and 3 dp at 2.75 gives 8
        // (8.25 rounded).
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A dialog page's WebView: as a scene page's, drawn on a transparent background. */
    public static void initWebView(Context context, WebView webView) {
        setupWebView(context, webView);
        // Color 0 has zero alpha, so whatever lies behind the WebView shows through.
        webView.setBackgroundColor(0);
    }
}
