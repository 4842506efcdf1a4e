/*
 * Builds the JSON used for tracking. buildUploadInfo wraps one event in a description of the
 * device and app, and the three event builders make the event objects themselves. The event
 * builders share one shape: a timestamp, ad fields from AdRequestParams, bid set to 1 or 0
 * depending on whether params were given, the SDK version and the screen orientation. They differ
 * in the extra duration, in taking fields from a map, and in which ad fields they add. Each
 * builder returns null on JSONException, so callers have to cope with a null result.
 */
package com.prirato.strategy.base.tracking4;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nath.ads.NathAds;
import com.prirato.strategy.base.admodel.AdRequestParams;
import com.prirato.strategy.base.device.ContextInfo;
import com.prirato.strategy.base.device2.DeviceUtil;
import com.prirato.strategy.base.device2.NetworkUtils;
import com.prirato.strategy.base.util2.DeviceInfo2;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.util2.NetworkInfo2;
import com.prirato.strategy.base.util2.PackageDetails;
import com.prirato.strategy.base.util2.PrefsStore;
import com.prirato.strategy.base.util2.UidManager;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UploadInfoGenerator {

    /**
     * The event becomes the only element of the events array. The result is the serialized string,
     * which is also written to the debug log.
     */
    public static String buildUploadInfo(Context context, JSONObject event) {
        try {
            JSONObject info = new JSONObject();
            info.put("ts", System.currentTimeMillis());
            info.put("zo", TimeZone.getDefault().getRawOffset() / '\uea60');
            long launchTime = PrefsStore.getInstance().getLong(context, "nath_launch", "launch_time");
            // A stored value of 0 is treated as unset, so the current time is saved and used, and
            // flt stays the same on every later call.
            if (launchTime == 0L) {
                launchTime = System.currentTimeMillis();
                PrefsStore.getInstance().putLong(context, "nath_launch", "launch_time", launchTime);
            }

            info.put("flt", launchTime);
            info.put("uid", UidManager.getUid(context));
            info.put("gaid", DeviceUtil.getGaid(context));
            info.put("oaid", "");
            info.put("aid", DeviceInfo2.getAndroidId(context));
            info.put("imei", "");
            info.put("lang", DeviceInfo2.getLanguage());
            // "jb": 1 when an su binary is found
            boolean suInCommonDirs = DeviceInfo2.hasSuInCommonDirs();
            // The or short-circuits, so hasSuInPath runs only when no su was found in the common
            // directories.
            boolean rooted = suInCommonDirs || DeviceInfo2.hasSuInPath();
            info.put("jb", rooted ? 1 : 0);
            info.put("bundle", context.getPackageName());
            String appId;
            // NathAds.getAppId is preferred, and the appid saved in prefs is the fallback when it
            // is empty.
            if (TextUtils.isEmpty(NathAds.getAppId())) {
                appId = PrefsStore.getInstance().getString(context, "nath_appid_info", "appid");
            } else {
                appId = NathAds.getAppId();
            }
            info.put("appid", appId);
            info.put("make", Build.BRAND);
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("ha", ContextInfo.getHostApp(context));
            // On API 21 and up, the first entry of SUPPORTED_ABIS is used, and cpu is left out
            // when the array is empty. Older devices use the single CPU_ABI.
            if (Build.VERSION.SDK_INT >= 21) {
                if (Build.SUPPORTED_ABIS.length > 0) {
                    String cpuAbi = Build.SUPPORTED_ABIS[0];
                    info.put("cpu", cpuAbi);
                }
            } else {
                info.put("cpu", Build.CPU_ABI);
            }

            info.put("dpi", NetworkInfo2.getDpi(context));
            info.put("os", 2);
            info.put("os_ver", Build.VERSION.RELEASE);
            info.put("build", Build.DISPLAY);
            info.put("app_ver", PackageDetails.getAppVersion(context));
            info.put("sdk_ver", 121);
            info.put("width", NetworkInfo2.getScreenWidth(context));
            info.put("height", NetworkInfo2.getScreenHeight(context));
            int connectionType = NetworkUtils.getNetworkType(context);
            info.put("contype", connectionType);
            info.put("carrier", "");
            info.put("geo", Locale.getDefault().getCountry());
            JSONArray events = new JSONArray();
            events.put(event);
            info.put("events", events);
            String json = info.toString();
            StringBuilder message = new StringBuilder();
            message.append("the v3 json is ");
            message.append(json);
            Logger2.debug("UploadInfoGeneratorV3", message.toString());
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * eid is the caller's code. msg, adid, medid, crid, seat, tplid and rdrver are added only when
     * non-empty, and medid repeats adId. With params whose adId is set and every other field
     * empty, the event holds ts, eid, adid, medid, bid 1, msdkv and ot.
     */
    public static JSONObject buildEventJson(Context context, int eventCode, String msg, AdRequestParams adRequestParams) {
        JSONObject event = new JSONObject();

        try {
            event.put("ts", System.currentTimeMillis());
            event.put("eid", eventCode);
            if (!TextUtils.isEmpty(msg)) {
                event.put("msg", msg);
            }

            if (adRequestParams != null) {
                if (!TextUtils.isEmpty(adRequestParams.adId)) {
                    event.put("adid", adRequestParams.adId);
                    event.put("medid", adRequestParams.adId);
                }

                if (!TextUtils.isEmpty(adRequestParams.creativeId)) {
                    event.put("crid", adRequestParams.creativeId);
                }

                if (!TextUtils.isEmpty(adRequestParams.seat)) {
                    event.put("seat", adRequestParams.seat);
                }

                if (!TextUtils.isEmpty(adRequestParams.templateId)) {
                    event.putOpt("tplid", adRequestParams.templateId);
                }

                if (!TextUtils.isEmpty(adRequestParams.rendererVersion)) {
                    event.putOpt("rdrver", adRequestParams.rendererVersion);
                }

                event.put("bid", 1);
            } else {
                event.put("bid", 0);
            }

            event.put("msdkv", "1.12.1");
            event.put("ot", DeviceInfo2.getScreenOrientation(context));
        } catch (JSONException e) {
            e.printStackTrace();
            event = null;
        }

        return event;
    }

    /**
     * Carries the same fields as buildEventJson plus duration, which is stored exactly as given
     * with no unit conversion.
     */
    public static JSONObject buildDurationEventJson(Context context, int eventCode, String msg, long duration, AdRequestParams adRequestParams) {
        JSONObject event = new JSONObject();

        try {
            event.put("ts", System.currentTimeMillis());
            event.put("eid", eventCode);
            if (!TextUtils.isEmpty(msg)) {
                event.put("msg", msg);
            }

            if (adRequestParams != null) {
                if (!TextUtils.isEmpty(adRequestParams.adId)) {
                    event.put("adid", adRequestParams.adId);
                    event.put("medid", adRequestParams.adId);
                }

                if (!TextUtils.isEmpty(adRequestParams.creativeId)) {
                    event.put("crid", adRequestParams.creativeId);
                }

                if (!TextUtils.isEmpty(adRequestParams.seat)) {
                    event.put("seat", adRequestParams.seat);
                }

                if (!TextUtils.isEmpty(adRequestParams.templateId)) {
                    event.putOpt("tplid", adRequestParams.templateId);
                }

                if (!TextUtils.isEmpty(adRequestParams.rendererVersion)) {
                    event.putOpt("rdrver", adRequestParams.rendererVersion);
                }

                event.put("bid", 1);
            } else {
                event.put("bid", 0);
            }

            event.put("duration", duration);
            event.put("msdkv", "1.12.1");
            event.put("ot", DeviceInfo2.getScreenOrientation(context));
        } catch (JSONException e) {
            e.printStackTrace();
            event = null;
        }

        return event;
    }

    /**
     * Map entries go in first, so ts, adid, medid, crid, seat, bid, msdkv and ot replace any map
     * keys with the same name. eid appears only if the map supplies it, and tplid and rdrver are
     * never added. params must not be null, because its keySet is read without a check.
     */
    public static JSONObject buildMapEventJson(Context context, Map<String, Object> params, AdRequestParams adRequestParams) {
        JSONObject event = new JSONObject();

        try {
            for (String key : params.keySet()) {
                event.put(key, params.get(key));
            }

            event.put("ts", System.currentTimeMillis());
            if (adRequestParams != null) {
                if (!TextUtils.isEmpty(adRequestParams.adId)) {
                    event.put("adid", adRequestParams.adId);
                    event.put("medid", adRequestParams.adId);
                }

                if (!TextUtils.isEmpty(adRequestParams.creativeId)) {
                    event.put("crid", adRequestParams.creativeId);
                }

                if (!TextUtils.isEmpty(adRequestParams.seat)) {
                    event.put("seat", adRequestParams.seat);
                }

                event.put("bid", 1);
            } else {
                event.put("bid", 0);
            }

            event.put("msdkv", "1.12.1");
            event.put("ot", DeviceInfo2.getScreenOrientation(context));
        } catch (JSONException e) {
            e.printStackTrace();
            event = null;
        }

        return event;
    }
}
