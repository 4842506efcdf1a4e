/*
 * Reports landing-page and auto-download-dialog events for ads to StatsHelper under fixed event
 * names, each through trackLandPageEvent, which also writes a debug log. Each reporting method
 * fills a LinkedHashMap, so keys reach the stats call in insertion order, with ids from the caller
 * and fields read from AdData. appendJumpParams adds the shared jump_type and open_inner_xz fields
 * to the JSON sent as exfo. Failures while building or sending are caught and logged as warnings,
 * so a bad AdData drops the event instead of throwing to the caller.
 */
package com.prirato.strategy.base.stats;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.sanstats.StatsHelper;
import com.prirato.strategy.base.codec.DecodeLock;
import com.prirato.strategy.base.ads.MadsConfig;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.feature.FeatureFlags;
import com.prirato.strategy.base.util2.Logger2;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LandPageStats {

    public static int sFlowCounter;
    public static int sFlowState = 1;
    /**
     * Source chars read by decode; changing them alters every key rebuilt from them.
     */
    public static char[] sEncoded = {'i', '\u3ced', '\u7975', '\ub5fd', '\uf26d', '\u2ee3', '\u6b7e', '\ua7f0', '\ue47c'};
    public static long sDecodeFactor = 8336439645113105539L;

    // Rebuilds a string from sEncoded, starting at offset
    public static String decode(char mask, int length, int offset) {
        String result;
        // The loop index lives in the shared static DecodeLock.index, so the whole loop must hold
        // DecodeLock.lock; two unsynchronised calls would step the same counter and skip or
        // overwrite chars.
        synchronized (DecodeLock.lock) {
            char[] chars = new char[length];
            DecodeLock.index = 0;
            while (DecodeLock.index < length) {
                // Each output char is the source char at index + offset XOR (index *
                // sDecodeFactor) XOR mask, cut to 16 bits; offset + length must not pass the nine
                // entries of sEncoded or the read throws ArrayIndexOutOfBoundsException.
                chars[DecodeLock.index] = (char) (int) (sEncoded[DecodeLock.index + offset]
                        ^ DecodeLock.index * sDecodeFactor ^ mask);
                DecodeLock.index++;
            }
            result = new String(chars);
        }
        return result;
    }

    public static void trackLandPageEvent(Context context,String key,HashMap<String, String> data) {
        // Sends first, then logs; data must be non-null or the toString in the log line throws
        // after the event was already sent.
        StatsHelper.onEvent(context, key, data);
        Logger2.debug("Stats.LandPage", "#onEvent["+key+"] "+data.toString());
        int i = sFlowCounter + 61;
        sFlowState = i % 128;
        if (i % 2 != 0) {
            return;
        }
        int length = ((Object[]) null).length;
    }

    public static void statsMadsLandPageShow(String str, String str2, String str3, String str4, AdData adData, boolean z) {
        HashMap<String, String> linkedHashMap;
        boolean offline;
        // Any failure here, such as a null adData, logs and returns before anything is sent.
        try {
            linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("pid", str);
            linkedHashMap.put("ad_id", str2);
            linkedHashMap.put("creative_id", str3);
            linkedHashMap.put("page_model", str4);
            // Concatenating with an empty string turns the bind count into decimal text, e.g. 3
            // becomes "3".
            linkedHashMap.put("did", adData.getBindCount() + "");
            linkedHashMap.put("sid", adData.getLandingHost());
            linkedHashMap.put("cpiparam", adData.getImpTrackerText());
            offline = adData.isOffline();
        } catch (Exception e) {
            Logger2.warn("Stats.LandPage", "statsMadsLandPageShow:" + e.getMessage());
            return;
        }
        // str is reused for the offline flag: "1" for offline AdData, "0" otherwise; pid was
        // already stored, so it is not affected.
        if (!offline) {
            str = "0";
        } else {
            int i = sFlowCounter + 109;
            sFlowState = i % 128;
            if (i % 2 == 0) {
                ((LandPageStats) null).superHashCode();
            }
            str = "1";
        }
        try {
            linkedHashMap.put("offline", str);
            linkedHashMap.put("source", adData.getAdStyle());
            // exfo is a JSON string holding is_auto_open_gp plus the fields from appendJumpParams.
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("is_auto_open_gp", z);
            appendJumpParams(jSONObject, adData);
            linkedHashMap.put("exfo", jSONObject.toString());
            trackLandPageEvent(AppGlobals.getContext(), "Mads_LandPageShow", linkedHashMap);
        } catch (Exception e) {
            Logger2.warn("Stats.LandPage", "statsMadsLandPageShow:" + e.getMessage());
        }
    }

    /**
     * 广告落地页展示失败
     */

    public static void statsMadsLandPageShowFailed(String str, String str2, String str3, String str4, String str5) {
        // Takes no AdData, so only the caller's ids and the failure cause are sent.
        try {
            HashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("pid", str);
            linkedHashMap.put("ad_id", str2);
            linkedHashMap.put("creative_id", str3);
            linkedHashMap.put("page_model", str4);
            linkedHashMap.put("cause", str5);
            trackLandPageEvent(AppGlobals.getContext(), "Mads_LandPageShowFail", linkedHashMap);
            int i = sFlowCounter + 31;
            sFlowState = i % 128;
            int i2 = i % 2;
        } catch (Exception e) {
            Logger2.warn("Stats.LandPage", "statsMadsLandPageShowFailed:" + e.getMessage());
        }
    }

    public static void statsAutoDownLoadDialogDoNotShow(String str, String str2, String str3, int i, int i2, String str4, boolean z) {
        HashMap<String, String> linkedHashMap;
        try {
            linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("pid", str);
            linkedHashMap.put("ad_id", str2);
            // This and the other auto-download events use the key creativeid, while the
            // landing-page events use creative_id.
            linkedHashMap.put("creativeid", str3);
            linkedHashMap.put("showed_times", i + "");
            linkedHashMap.put("adTaskDeletedCount", i2 + "");
            // A null str4 is stored as the text "null" by the concatenation.
            linkedHashMap.put("isAdTaskAdded", str4 + "");
        } catch (Exception e) {
            Logger2.warn("Stats.LandPage", "statsAutoDownLoadDialogDoNotShow:" + e.getMessage());
            return;
        }
        // Key for the z flag, rebuilt from sEncoded: ViewConfiguration values below 65536 shift
        // right by 16 to 0, so mask and offset are 0 and, when getCapsMode returns 0, length is 9,
        // the whole array.
        String key = decode((char)(ViewConfiguration.getMinimumFlingVelocity()>>16),TextUtils.getCapsMode("",0,0)+9,ViewConfiguration.getLongPressTimeout()>>16).intern();
        // z maps to "1" when true and "0" when false.
        String str5 = "1";
        if (z != true) {
            int i3 = sFlowState + 3;
            sFlowCounter = i3 % 128;
            int i4 = i3 % 2;
            str5 = "0";
        } else {
            int i5 = sFlowCounter + 79;
            sFlowState = i5 % 128;
            if (i5 % 2 == 0) {
                int length = ((Object[]) null).length;
            }
        }
        try {
            linkedHashMap.put(key, str5);
            trackLandPageEvent(AppGlobals.getContext(), "Mads_AutodownDoNotShow", linkedHashMap);
        } catch (Exception e) {
            Logger2.warn("Stats.LandPage", "statsAutoDownLoadDialogDoNotShow:" + e.getMessage());
        }
    }

    /**
     * Same fields as the click event minus endtype; a null adData is caught and logged.
     */
    public static void statsAutoDownLoadDialogShow(String str, String str2, String str3, AdData adData) {
        try {
            HashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("pid", str);
            linkedHashMap.put("ad_id", str2);
            linkedHashMap.put("creativeid", str3);
            linkedHashMap.put("did", adData.getBindCount() + "");
            linkedHashMap.put("cpiparam", adData.getImpTrackerText());
            linkedHashMap.put("sid", adData.getLandingHost());
            JSONObject jSONObject = new JSONObject();
            appendJumpParams(jSONObject, adData);
            linkedHashMap.put("exfo", jSONObject.toString());
            trackLandPageEvent(AppGlobals.getContext(), "Mads_LandPageAutodownMaskShow", linkedHashMap);
            int i = sFlowState + 59;
            sFlowCounter = i % 128;
            int i2 = i % 2;
        } catch (Exception e) {
            Logger2.warn("Stats.LandPage", "statsAutoDownLoadDialogShow:" + e.getMessage());
        }
    }

    public static void statsAutoDownLoadDialogClick(String str, String str2, String str3, AdData adData, int i) {
        try {
            HashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("pid", str);
            linkedHashMap.put("ad_id", str2);
            linkedHashMap.put("creativeid", str3);
            linkedHashMap.put("did", adData.getBindCount() + "");
            linkedHashMap.put("cpiparam", adData.getImpTrackerText());
            // The caller's end type is sent as decimal text.
            linkedHashMap.put("endtype", i + "");
            linkedHashMap.put("sid", adData.getLandingHost());
            JSONObject jSONObject = new JSONObject();
            appendJumpParams(jSONObject, adData);
            linkedHashMap.put("exfo", jSONObject.toString());
            trackLandPageEvent(AppGlobals.getContext(), "Mads_LandPageAutodownMaskClick", linkedHashMap);
        } catch (Exception e) {
            Logger2.warn("Stats.LandPage", "statsAutoDownLoadDialogClick:" + e.getMessage());
        }
        int i2 = sFlowCounter + 109;
        sFlowState = i2 % 128;
        int i3 = i2 % 2;
    }

    /**
     * Writes jump_type as the ad's action type in text and open_inner_xz as "true" or "false" from
     * the c_d function switch into the given object; a JSONException is swallowed, leaving
     * whichever fields were already put.
     */
    public static void appendJumpParams(@NonNull JSONObject jSONObject, @NonNull AdData adData) {
        try {
            int actionType = adData.getActionType();
            boolean defaultEnabled;
            // The default passed to MadsConfig for c_d is false when FeatureFlags is enabled and
            // true otherwise; the returned value decides open_inner_xz.
            if (FeatureFlags.isEnabled()) {
                defaultEnabled = false;
            } else {
                int i = sFlowState + 51;
                sFlowCounter = i % 128;
                defaultEnabled = true;
            }
            boolean openInner = MadsConfig.isFunctionEnabled("c_d", defaultEnabled);
            jSONObject.put("jump_type", String.valueOf(actionType));
            String str = "true";
            if (!openInner) {
                str = "false";
            } else {
                int i2 = sFlowCounter + 47;
                sFlowState = i2 % 128;
                if (i2 % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
            }
            jSONObject.put("open_inner_xz", str);
        } catch (JSONException e2) {
            // ignored
        }
        int i4 = sFlowCounter + 49;
        sFlowState = i4 % 128;
        if (i4 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
