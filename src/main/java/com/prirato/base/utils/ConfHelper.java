/*
 * Caches two string values from the bundled asset rich_ox_event_info.json in the preference group
 * rich_ox_event_info_path, under the keys rich_ox_event_name and rich_ox_event_id. The asset holds
 * Base64 text that decodes to a UTF-8 JSON object with those same keys, and loadEventInfo parses
 * it only when either cached value is empty. initConfiguration stores the context in static
 * appContext and primes the cache; getEventInfo reads the cache and reloads once on a miss. The
 * no-argument getters depend on appContext, so initConfiguration must run before them.
 */
package com.prirato.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.prirato.strategy.base.device2.DeviceUtils;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.util2.PrefsStore;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfHelper {

    /**
     * Set only by initConfiguration; until then the no-argument getters pass null, and
     * loadEventInfo returns at once for a null context.
     */
    public static Context appContext = null;

    public static void initConfiguration(Context context) {
        appContext = context;
        loadEventInfo(context);
    }

    public static void loadEventInfo(Context context) {
        if (null == context) {
            return;
        }
        // 1 是否有 保存过加密时需要用的 iv key
        String ivStr = PrefsStore.getInstance().getString(context,
                "rich_ox_event_info_path",
                "rich_ox_event_name");
        String keyStr = PrefsStore.getInstance().getString(context,
                "rich_ox_event_info_path",
                "rich_ox_event_id");
        // Both values must be non-empty to skip parsing; if only one is stored, the asset is
        // parsed again and both are overwritten.
        if (!TextUtils.isEmpty(ivStr) && !TextUtils.isEmpty(keyStr)) {
            Logger2.debug("ConfHelper","go here got the event info");
        } else {
            Logger2.debug("ConfHelper","parse the event info");
            String encryptEventInfo = "";
            BufferedInputStream inputStream = null;
            ByteArrayOutputStream bos = null;
            try {
                bos = new ByteArrayOutputStream();
                inputStream = new BufferedInputStream(context.getAssets().open("rich_ox_event_info.json"));

                int size = -1;
                byte[] buffer = new byte[4096];
                // Copies the asset in 4096-byte chunks until read returns -1; if opening or
                // reading fails, the error is only logged and whatever was read so far is kept.
                while ((size = inputStream.read(buffer)) > 0) {
                    bos.write(buffer, 0, size);
                }
            } catch (Exception | Error e) {
                Logger2.error("", "IOException :" + e.getMessage());
            } finally {
                DeviceUtils.closeQuietly(inputStream);
            }

            // toString uses the platform default charset, which is enough for Base64 text. If the
            // asset was missing this is empty, decodes to zero bytes, and JSONObject rejects the
            // empty string, so nothing is stored.
            encryptEventInfo = bos.toString();

            String eventInfo = "";
            byte[] converStr = Base64.decode(encryptEventInfo, Base64.NO_WRAP);
            try {
                eventInfo = new String(converStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                eventInfo = "err";
            }
            try {
                JSONObject eventJsonObject = new JSONObject(eventInfo);
                String cosCid = eventJsonObject.optString("rich_ox_event_name", "");
                String clientHost = eventJsonObject.optString("rich_ox_event_id", "");
                // A missing field returns before either value is written, so this path stores both
                // values or neither.
                if (TextUtils.isEmpty(cosCid)) {
                    return;
                }
                if (TextUtils.isEmpty(clientHost)) {
                    return;
                }
                try {
                    PrefsStore.getInstance().putString(context,
                            "rich_ox_event_info_path", "rich_ox_event_name", cosCid);
                    PrefsStore.getInstance().putString(context,
                            "rich_ox_event_info_path", "rich_ox_event_id", clientHost);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the cached value for the given key; on null or empty it reparses the asset and reads
     * again, so each call made while the asset is unusable repeats the whole parse.
     */
    public static String getEventInfo(Context context, String                                                eventInfoStr) {
        String value = PrefsStore.getInstance().getString(context, "rich_ox_event_info_path", eventInfoStr);
        if (TextUtils.isEmpty(value)) {
            loadEventInfo(context);
            value = PrefsStore.getInstance().getString(context,
                    "rich_ox_event_info_path", eventInfoStr);
        }
        return value;
    }

    /**
     * Reads the rich_ox_event_id value; the getV3EventKey pair reads rich_ox_event_name instead.
     */
    public static String getV3EventIv(Context context) {
        return getEventInfo(context, "rich_ox_event_id");
    }

    public static String getV3EventIv() {
        return getEventInfo(appContext, "rich_ox_event_id");
    }

    public static String getV3EventKey(Context context) {
        return getEventInfo(context, "rich_ox_event_name");
    }

    public static String getV3EventKey() {
        return getEventInfo(appContext, "rich_ox_event_name");
    }
}
