/*
 * Reports ad-related analytics events: each collect or stats method packs its arguments into an
 * insertion-ordered string map and passes it to onEvent, which forwards to StatsHelper and writes
 * a debug log. Every reporter wraps its work in a try block, so an Exception never reaches the
 * caller; all but statsLandPageClick log a warning. Two decoders, xorDecode and stepDecode,
 * rebuild strings at run time from the arrays and numbers set in the static initializer;
 * collectNoRequestInstallPermission uses one for an event key and collectStartMarketChooser uses
 * the other for a reflective call. Two sampling helpers give random yes or no answers.
 */
package com.prirato.strategy.base.stats3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.prirato.strategy.base.sanstats.StatsHelper;
import com.prirato.strategy.base.codec.Messenger;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.util2.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsCommon {
    public static char[] keyChars;
    /**
     * Multiplied by the character position in xorDecode; only the low 16 bits of each product
     * affect the resulting char, because the XOR result is cast down to char.
     */
    public static long key;
    public static final byte[] encodedBytes;
    public static final int keyByte;

    static {
        // initKeys runs before encodedBytes and keyByte are assigned, and all four values are set
        // by the time class initialization ends.
        initKeys();
        encodedBytes = new byte[]{};
        // 205 & 3 is 1, the value collectStartMarketChooser derives from keyByte as its stepDecode
        // seeds.
        keyByte = 205;
    }

    public static void initKeys() {
        keyChars = new char[]{};
        key = 6294143136880102025L;
    }

    // Decodes an obfuscated string from keyChars.
    public static String xorDecode(char mask, int length, int offset) {
        String result;
        // Messenger.index is static state used as the loop counter, so holding Messenger.lock
        // keeps two decoders that use it from overwriting each other's position.
        synchronized (Messenger.lock) {
            char[] chars = new char[length];
            Messenger.index = 0;
            while (Messenger.index < length) {
                // Each output char is keyChars[offset + i] XOR i*key XOR mask, cut to 16 bits;
                // offset + length must not exceed keyChars.length, or an
                // ArrayIndexOutOfBoundsException is thrown.
                chars[Messenger.index] = (char) (int) (keyChars[Messenger.index + offset] ^ Messenger.index * key ^ mask);
                Messenger.index++;
            }
            result = new String(chars);
        }
        return result;
    }

    // Decodes an obfuscated string from encodedBytes.
    public static String stepDecode(byte valueSeed, byte lengthSeed, short indexSeed) {
        byte[] baseArray = encodedBytes;
        // Seeds map linearly: indexSeed 0 starts reading at position 26, lengthSeed 0 yields 23
        // bytes and lengthSeed 1 yields 17, and valueSeed 1 makes the first byte 103.
        int index = 26 - indexSeed * 22;
        int coding = valueSeed * 6 + 97;
        int length = 23 - lengthSeed * 6;
        byte[] results = new byte[length];
        int position;
        if (baseArray == null) {
            position = 0;
            index++;
            coding = length + coding - 8;
        } else {
            position = 0;
        }
        // Each pass stores the current value, then advances it by the next array byte minus 8, so
        // output k+1 equals output k plus baseArray[index + k] minus 8; the loop stops once length
        // bytes are stored.
        while (true) {
            int next = position + 1;
            results[position] = (byte) coding;
            if (next == length) {
                // The high-byte constructor with 0 maps each byte to a char whose upper byte is
                // zero, so negative bytes become chars 0x80 to 0xFF.
                return new String(results, 0);
            }
            byte code = baseArray[index];
            position = next;
            index++;
            coding = coding + code - 8;
        }
    }

    public static void collectNoRequestInstallPermission(Context context, String pkgName) {
        try {
            HashMap<String,String> eventMap = new LinkedHashMap<String,String>();
            eventMap.put("pkg_name", pkgName);
            // The key comes from xorDecode, with mask, length and offset computed from platform
            // calls at run time, and is interned so equal keys share one String instance; the
            // value is always "true".
            eventMap.put(xorDecode((char) (51346 - TextUtils.getOffsetBefore("", 0)), (ViewConfiguration.getScrollDefaultDelay() >> 16) + 21, Drawable.resolveOpacity(0, 0)).intern(), "true");
            onEvent(context, "No_Request_Install_Permission", eventMap);
        } catch (Exception e) {
            Logger2.warn("Stats.Common", "collectNoRequestInstallPermission error : " + e.getMessage());
        }
    }
    /**
     * Only the start_way label depends on gpLoadSuccess; the other fields are copied as passed,
     * including nulls, which LinkedHashMap accepts.
     */
    public static void collectStartInstalledApp(Context context, String adid, String url, String pkgName, boolean gpLoadSuccess) {
        try {
            HashMap<String,String> eventMap = new LinkedHashMap<String,String>();
            eventMap.put("adid", adid);
            eventMap.put("url", url);
            eventMap.put("pkg_name", pkgName);
            eventMap.put("start_way", (gpLoadSuccess ? "browser" : "market_app"));
            onEvent(context, "Start_InstallApp", eventMap);
        } catch (Exception e) {
            Logger2.warn("Stats.Common", "collectStartInstalledApp error : " + e.getMessage());
        }
    }

    /**
     * Same start_way labels as collectStartInstalledApp, but without an adid field.
     */
    public static void collectStartAppMarket(Context context, String url, String pkgName, boolean gpLoadSuccess) {
        try {
            HashMap<String, String> eventMap = new LinkedHashMap<String, String>();
            eventMap.put("url", url);
            eventMap.put("pkg_name", pkgName);
            eventMap.put("start_way", (gpLoadSuccess ? "browser" : "market_app"));
            onEvent(context, "Start_AppMarket", eventMap);
        } catch (Exception e) {
            Logger2.warn("Stats.Common", "collectStartAppMarket error : " + e.getMessage());
        }
    }

    public static void collectStartMarketChooser(Context context, String url, String pkgName, boolean gpLoadSuccess, Intent marketIntent) {
        try {
            PackageManager pm;
            try {
                // The class name and the no-argument method name both come from stepDecode; the
                // method is invoked on context and its result is cast to PackageManager, so a
                // result of another type fails here with ClassCastException.
                pm = (PackageManager) Class.forName(stepDecode((byte) 0, (byte) 0, (byte) 1)).getMethod(stepDecode((byte) (keyByte & 3), (byte) (keyByte & 3), (short) ((keyByte & 3) - 1)), new Class[]{}).invoke(context, new Object[]{});
            } catch (Throwable t) {
                // Report the reflective call's underlying failure
                Throwable cause = t.getCause();
                // Reflection wraps a failure thrown by the invoked method in
                // InvocationTargetException, so the cause is rethrown when present; an Error
                // passes through the outer catch, which only handles Exception.
                if (cause != null) {
                    throw rethrow(cause);
                }
                throw rethrow(t);
            }

            // Default activity
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(marketIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // MATCH_DEFAULT_ONLY keeps only activities that declare the default category, the ones
            // an implicit start can pick from.
            List<String> defaultPackageList = new ArrayList<String>();
            for (ResolveInfo resolveInfo : resolveInfoList) {
                defaultPackageList.add(resolveInfo.activityInfo.packageName);
            }

            // All activity
            resolveInfoList = pm.queryIntentActivities(marketIntent, PackageManager.MATCH_ALL);
            // MATCH_ALL turns off the platform's default filtering, so this list can be longer
            // than the default one; a package with several matching activities appears once per
            // activity.
            List<String> allPackageList = new ArrayList<String>();
            for (ResolveInfo resolveInfo : resolveInfoList) {
                allPackageList.add(resolveInfo.activityInfo.packageName);
            }

            JSONObject jsonObject = new JSONObject();
            try {
                // A key is added only for a non-empty list, so with no matches activity_chooser is
                // sent as {}; a JSONException keeps whatever was already put.
                if (defaultPackageList.size() > 0) jsonObject.put("default_chooser", new JSONArray(defaultPackageList));
                if (allPackageList.size() > 0) jsonObject.put("all_chooser", new JSONArray(allPackageList));
            } catch (JSONException e) {}

            HashMap<String,String> eventMap = new LinkedHashMap<String,String>();
            eventMap.put("url", url);
            eventMap.put("pkg_name", pkgName);
            // The same flag that other reporters turn into start_way labels is sent here as the
            // text "true" or "false".
            eventMap.put("force_gp", (gpLoadSuccess ? "true" : "false"));
            eventMap.put("activity_chooser", jsonObject.toString());
            onEvent(context, "Start_MarketChooser", eventMap);
        } catch (Exception e) {
            Logger2.warn("Stats.Common", "collectStartMarketChooser error : " + e.getMessage());
        }
    }

    /**
     * Forwards before logging, so a failure inside StatsHelper skips the debug line and propagates
     * to the caller's catch block.
     */
    public static void onEvent(Context context, String key, HashMap<String, String> event) {
        StatsHelper.onEvent(context, key, event);
        Logger2.debug("Stats.Common", "#onEvent[" + key + "]  Info = " + event.toString());
    }

    // Intentionally does nothing.
    public static void reportThrowable(Context context, Throwable t) {
    }

    public static void collectStartBrowserPkg(Intent intent, String currentURL, String redirectURL) {
        // A null intent ends the call before any event is built, so nothing is reported.
        if (intent == null) {
            return;
        }
        try {
            String pkg = intent.getPackage();
            Uri uri = intent.getData();
            HashMap<String, String> eventMap = new LinkedHashMap<String, String>();
            eventMap.put("pkg", pkg);
            // uri and error are added only when present, so those fields are left out rather than
            // sent as null; pkg and status may still carry null.
            if (uri != null) eventMap.put("uri", uri.toString());
            eventMap.put("status", currentURL);
            if (!TextUtils.isEmpty(redirectURL)) eventMap.put("error", redirectURL);
            // Uses the context from AppGlobals, not one passed by the caller.
            onEvent(AppGlobals.getContext(), "Start_Browser", eventMap);
        } catch (Exception e) {
            Logger2.warn("Stats.Common", "collectStartBrowserPkg error : " + e.getMessage());
        }

    }



    public static void statsVideoResult(String scenes, String action, long allDuration, long beginDuration, long endDuration, int height, int width) {
        try {
            HashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            hashMap.put("pid", scenes);
            hashMap.put("", action);
            hashMap.put("total_duration", String.valueOf(allDuration));
            hashMap.put("started_duration", String.valueOf(beginDuration));
            hashMap.put("played_duration", String.valueOf(endDuration));
            // The absolute difference keeps the value non-negative whichever bound is larger:
            // begin 2000 and end 5000 give 3000, and so do begin 5000 and end 2000.
            hashMap.put("playing_duration", String.valueOf(Math.abs(endDuration - beginDuration)));
            hashMap.put("height", String.valueOf(height));
            hashMap.put("width", String.valueOf(width));
            onEvent(AppGlobals.getContext(), "AD_VideoResult", hashMap);
        } catch (Exception e) {
            Logger2.warn("Stats.Common", "statsVideoResult error : " + e.getMessage());
        }
    }
    public static void statsVideoDownLoadResult(String scenes, String action, String url, String reqId, long usedtime, String result, String source) {
        try {
            HashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            hashMap.put("pid", scenes);
            hashMap.put("", action);
            hashMap.put("url", url);
            hashMap.put("", reqId);
            // Concatenation writes the long as decimal text, for example 1500 becomes "1500".
            hashMap.put("download_time", usedtime + "");
            hashMap.put("result", result);
            hashMap.put("source", source);
            onEvent(AppGlobals.getContext(), "Mads_VideoDownLoadResult", hashMap);
        } catch (Exception e) {
            Logger2.warn("Stats.Common", "statsVideoDownLoadResult error : " + e.getMessage());
        }
    }

    public static void statsLandPageClick(String scenes, String action, String reqId, String pkg, String pageModel, int trig, com.prirato.strategy.base.ad2.AdData data, String sourceType) {
        try {
            HashMap<String, String> eventMap = new LinkedHashMap<String, String>();
            eventMap.put("pid", scenes);
            eventMap.put("placement_id", scenes);
            eventMap.put("", action);
            eventMap.put("creative_id", reqId);
            eventMap.put("pkgName", pkg);
            eventMap.put("page_model", pageModel);
            eventMap.put("trig", "" + trig);
            // data must be non-null; a null AdData throws NullPointerException here, and the event
            // is dropped because the catch below logs nothing.
            eventMap.put("did", "" + data.getBindCount());
            eventMap.put("", data.getLandingHost());
            eventMap.put("cpiparam", data.getImpTrackerText());
            eventMap.put("sourcetype",sourceType);
            // The offline flag is sent as "1" or "0" rather than as true or false.
            eventMap.put("offline", (data.isOffline() ? "1" : "0"));
            eventMap.put("source", data.getAdStyle());
            onEvent(AppGlobals.getContext(), "Mads_LandPageClick", eventMap);
        } catch (Exception e) {
        }

    }


    public static void statsVideoLoadResult(String scenes, String action, String creativeid, String url, String result, long load_time) {
        try {
            HashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            hashMap.put("pid", scenes);
            hashMap.put("", action);
            hashMap.put("creativeid", creativeid);
            hashMap.put("url", url);
            // String.valueOf gives the decimal text of the load time, for example 820 becomes
            // "820".
            hashMap.put("load_time", String.valueOf(load_time));
            hashMap.put("result", result);
            onEvent(AppGlobals.getContext(), "Mads_VideoLoadResult", hashMap);
        } catch (Exception e) {
            Logger2.warn("Stats.Common", "statsVideoLoadResult error : " + e.getMessage());
        }
    }

    public static void statsVideoPlayProcess(String scenes, String action, String pid, String placementId, String creativeid, String currentPosition, String duration, int replayNum) {
        try {
            HashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            hashMap.put("", scenes);
            hashMap.put("", action);
            hashMap.put("pid", pid);
            hashMap.put("placement_id", placementId);
            hashMap.put("creativeid", creativeid);
            hashMap.put("playposition", currentPosition);
            hashMap.put("duration", duration);
            // The replay count is sent as decimal text, so 0 becomes "0".
            hashMap.put("replaynum", replayNum + "");
            onEvent(AppGlobals.getContext(), "Mads_VideoPlayProcess", hashMap);
        } catch (Exception e) {
            Logger2.warn("Stats.Common", "statsVideoPlayProcess error : " + e.getMessage());
        }
    }

    /**
     * With rate 100, nextInt yields 0 to 99 and only 0 passes, so about one call in a hundred
     * returns true; rate 1 always returns true.
     */
    public static boolean shouldSample(int rate) {
        return randomChance(1, rate);
    }

    public static boolean randomChance(int numerator, int denominator) {
        // A new Random is made on each call; nextInt throws IllegalArgumentException when
        // denominator is zero or negative, a numerator at or above denominator always gives true,
        // and a numerator of 0 or less always gives false.
        return new Random().nextInt(denominator) < numerator;
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites, so the compiler accepts checked
        // throwables; the erased cast checks nothing at run time, and the RuntimeException return
        // type lets callers write throw rethrow(...) to end a path.
        throw (T) thrown;
    }

}
