/*
 * Static SDK state with a small request layer. init must run first: it fills the context, ids and
 * channel, restores the saved user and country from preferences, and then posts an init request.
 * Every later call reads sContext, so calls made before init fail. All requests go through post,
 * which queues the work on ThreadManager and merges the base params with the call's own params
 * into one JSON body. A server reply counts as success only when its code field is 0, and a
 * missing code reads as -1.
 */
package com.prirato.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.prirato.base.core.CommonHelper;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.roxhttp.ThreadManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

/** The SDK's entry: keeps the app's ids and the signed-in user, and sends the app's events. */
public class PriraTo {
    public static final String SDK_VERSION = "1.0";
    /**
     * A single preferences file holds the user id, the country code and the fallback device id.
     */
    private static final String PREFS = "prirato_base";

    private static Context sContext;
    private static String sAppId;
    private static String sDeviceId;
    private static String sChannel;
    /**
     * Restored in init and changed by setUser. Null means no signed-in user, which ROXUser checks
     * before its user calls.
     */
    private static String sUserId;
    private static String sCountryCode;

    public static void init(Context context, CommonBuilder builder, final InitCallback callback) {
        sContext = context.getApplicationContext();
        sAppId = builder.getAppId();
        // A null or empty id from the builder falls back to the generated one, so the device id is
        // always set once init has run.
        sDeviceId = TextUtils.isEmpty(builder.getDeviceId()) ? genDefaultDeviceId(context) : builder.getDeviceId();
        sChannel = builder.getChannel();
        SharedPreferences prefs = prefs();
        // Read before the init request, so a user saved in an earlier run is available at once,
        // whatever the request's outcome.
        sUserId = prefs.getString("user_id", null);
        sCountryCode = prefs.getString("country_code", null);
        final String url = CommonHelper.getCustomDomain(sContext, null) + "/app/api/v1/init";
        post(url, new JsonRequestHelper.OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject json = CommonHelper.parseResponse(response);
                // A reply without a code reads as -1 and so fails. The reply's own code and
                // message reach onFailed unchanged.
                if (json.optInt("code", -1) == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(json.optInt("code", -1), json.optString("message"));
                }
            }

            @Override
            public void onFail(int code) {
                // Transport failures carry the request layer's code with a fixed message.
                callback.onFailed(code, "init request failed");
            }
        }, null);
    }

    /** The device's Android id, or a random id kept in the SDK's preferences where there is none. */
    public static String genDefaultDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // Uses the given context rather than sContext, so it also works when init has not run.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        // The random id is created once and saved, so later runs on a device without an Android id
        // reuse the same value.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static String getDeviceId() {
        return sDeviceId;
    }

    public static String getChannel() {
        return sChannel;
    }

    public static String getUserId() {
        return sUserId;
    }

    public static String getCountryCode() {
        return sCountryCode;
    }

    public static void setCountryCode(String countryCode) {
        // Updates memory and preferences together; apply writes to disk in the background.
        sCountryCode = countryCode;
        prefs().edit().putString("country_code", countryCode).apply();
    }

    /** Sandbox mode, from the manifest's meta-data com.prirato.base.TEST_MODE. */
    public static boolean getTestMode() {
        // Reads meta-data on each call. Needs init to have run, because sContext is used.
        return CommonHelper.getMetaData(sContext).getBoolean("com.prirato.base.TEST_MODE", false);
    }

    /**
     * Package-private, so only the SDK's own user flows change the user. A null id marks the user
     * as signed out, because putString with null removes the key; the country code is stored
     * alongside.
     */
    static void setUser(String userId, String countryCode) {
        sUserId = userId;
        sCountryCode = countryCode;
        prefs().edit().putString("user_id", userId).putString("country_code", countryCode).apply();
    }

    static SharedPreferences prefs() {
        return sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void reportAppEvent(String eventName) {
        // The count defaults to 1.
        reportAppEvent(eventName, 1);
    }

    /** Adds number to the user's value of the event, on the server. */
    public static void reportAppEvent(final String eventName, int number) {
        // The event goes as event_name and value beside the base params; for example,
        // reportAppEvent("x") sends value 1.
        HashMap<String, Object> params = new HashMap<>();
        params.put("event_name", eventName);
        params.put("value", number);
        post(CommonHelper.getCustomDomain(sContext, null) + "/app/api/v1/event/report", new JsonRequestHelper.OnRequestListener() {
            // Successful replies are ignored, and only transport failures are logged, as a warning
            // with the event name and code.
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFail(int code) {
                android.util.Log.w("PriraTo", "reportAppEvent " + eventName + " failed: " + code);
            }
        }, params);
    }

    /** The user's value of the event, as the server counts it. */
    public static void queryEventValue(String eventName, final CommonCallback<String> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("event_name", eventName);
        post(CommonHelper.getCustomDomain(sContext, null) + "/app/api/v1/event/query", new JsonRequestHelper.OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject json = CommonHelper.parseResponse(response);
                if (json.optInt("code", -1) == 0) {
                    // A reply without a data object gives an empty string. Otherwise the data's
                    // value field is passed as text, empty when it is missing.
                    callback.onSuccess(json.optJSONObject("data") == null ? "" : json.optJSONObject("data").optString("value"));
                } else {
                    callback.onFailed(json.optInt("code", -1), json.optString("message"));
                }
            }

            @Override
            public void onFail(int code) {
                callback.onFailed(code, "queryEventValue request failed");
            }
        }, params);
    }

    /** Posts the base params (and extra) as JSON to url on the SDK's thread. */
    static void post(final String url, final JsonRequestHelper.OnRequestListener listener, final HashMap<String, Object> extra) {
        // post returns at once; building the base params and sending both happen later in the
        // queued task.
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> params = CommonHelper.generateBaseParams(sContext);
                if (extra != null) {
                    // Extra params are put after the base ones, so an extra key with the same name
                    // replaces the base value.
                    params.putAll(extra);
                }
                JsonRequestHelper.post(url, HttpUtils.generatePriraToPostHeader(), new JSONObject(params).toString(), listener);
            }
        });
    }
}
