/*
 * Builds analytics events for ad-driven app downloads, installs and launches, and sends them on.
 * Most report and collect methods fill an insertion-ordered map with string fields inside try
 * blocks; a failure while building the map logs a warning under the Stats.CPI tag and the event is
 * not sent. Finished maps go to trackEvent, which passes them to StatsHelper.onEvent and logs
 * them. The three dispatchEvent variants instead hand a bare event name to EventFilter.report,
 * each with one of the retry levels held in static fields. Some map keys are produced at call time
 * by decryptString, which decodes packed int arrays with the cipherKey schedule and shared
 * Blowfish static state. Most methods also read and rewrite the static counters flowTick and
 * flowTickPrev.
 */
package com.prirato.strategy.base.stats3;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.prirato.strategy.base.db.AdDatabase;
import com.prirato.strategy.base.db.AdRecord;
import com.prirato.strategy.base.db.ConfigEntry;
import com.prirato.strategy.base.sanstats.StatsHelper;
import com.prirato.strategy.base.autostart.AutoStartState;
import com.prirato.strategy.base.config2.AdConfig2;
import com.prirato.strategy.base.crypto.Blowfish;
import com.prirato.strategy.base.device2.AppConfig;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.CommonPrefs;
import com.prirato.strategy.base.device2.PackageUtils;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.tracking3.EventFilter;
import com.prirato.strategy.base.tracking3.ReportType;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class CpiStats {
    /**
     * Retry levels passed as the third argument of EventFilter.report: Low by dispatchEvent, High
     * by dispatchEventHigh and Mid by dispatchEventMid. The fields are public and non-final, so
     * any value set before a dispatch is the one sent.
     */
    public static int retryLevelLow = 4;
    public static int retryLevelHigh = 8;
    public static int retryLevelMid = 6;
    // rolling counters that decide when the deliberate runtime faults below fire
    public static int flowTick = 0;
    /**
     * Starts at 1, so if nothing else has run first, the first dispatchEvent call sets flowTick to
     * (1 + 49) % 128 = 50.
     */
    public static int flowTickPrev = 1;
    // Blowfish P-array used to decode the packed key strings
    public static int[] cipherKey = new int[18];

    // Blowfish-decrypts pairs of packed ints into a string of the given length
    public static String decryptString(int[] array, int length) {
        // Blowfish.index, left and right are static fields shared by every caller, so the whole
        // decode holds Blowfish.LOCK. Without it, two threads would overwrite each other's halves
        // in the middle of a block.
        synchronized (Blowfish.LOCK) {
            char[] block = new char[4];
            // Two chars come out of each int, so a 6-int array gives a 12-char buffer. The array
            // length must be even, because each pass reads index + 1. The length argument must not
            // exceed the buffer size, or new String throws.
            char[] output = new char[array.length << 1];
            // Works on a copy because the key is handed to reverseKeys before and after each
            // block. The cipherKey array itself is left as it was set.
            int[] key = cipherKey.clone();
            Blowfish.index = 0;
            while (Blowfish.index < array.length) {
                // Each int is split into its high and low 16 bits. For example, 0x00010002 gives
                // block[0] = 1 and block[1] = 2, and the following lines rebuild left = (1 << 16)
                // + 2 = 65538.
                block[0] = (char) (array[Blowfish.index] >> 16);
                block[1] = (char) array[Blowfish.index];
                block[2] = (char) (array[Blowfish.index + 1] >> 16);
                block[3] = (char) array[Blowfish.index + 1];
                Blowfish.left = (block[0] << 16) + block[1];
                Blowfish.right = (block[2] << 16) + block[3];
                Blowfish.reverseKeys(key);
                // Sixteen rounds: XOR left with the round key, mix it through feistel into right,
                // then swap the halves.
                for (int i = 0; i < 16; i++) {
                    Blowfish.left ^= key[i];
                    Blowfish.right = Blowfish.feistel(Blowfish.left) ^ Blowfish.right;
                    int tmp = Blowfish.left;
                    Blowfish.left = Blowfish.right;
                    Blowfish.right = tmp;
                }
                // Undoes the swap made by the last round before the two final key words are
                // applied.
                int tmp = Blowfish.left;
                Blowfish.left = Blowfish.right;
                Blowfish.right = tmp;
                // After that swap, key[16] is XORed into right and key[17] into left.
                Blowfish.right ^= key[16];
                Blowfish.left ^= key[17];
                block[0] = (char) (Blowfish.left >>> 16);
                block[1] = (char) Blowfish.left;
                block[2] = (char) (Blowfish.right >>> 16);
                block[3] = (char) Blowfish.right;
                Blowfish.reverseKeys(key);
                // The four chars are written starting at index * 2, so the int pair at index 2
                // fills chars 4 to 7.
                output[Blowfish.index << 1] = block[0];
                output[(Blowfish.index << 1) + 1] = block[1];
                output[(Blowfish.index << 1) + 2] = block[2];
                output[(Blowfish.index << 1) + 3] = block[3];
                // Advances by one 64-bit block, which is two ints.
                Blowfish.index += 2;
            }
            // Decoded chars past length are dropped. Callers intern the result, so equal keys
            // share one String instance.
            return new String(output, 0, length);
        }
    }

    /**
     * Sends UF_Mads_RedirectError with the failing URL, the error code as decimal text and the
     * description. Any exception while building or sending is logged and swallowed.
     */
    public static void reportRedirectError(int errorCode, String description, String failingUrl) {
        try {
            HashMap<String, String> eventInfo = new LinkedHashMap<>();
            eventInfo.put("failingUrl", failingUrl);
            eventInfo.put("errorCode", errorCode + "");
            eventInfo.put("description", description);
            trackEvent(AppGlobals.getContext(), "UF_Mads_RedirectError", eventInfo);
            flowTickPrev = (flowTick + 71) % 128;
        } catch (Exception e) {
            Logger2.warn("Stats.CPI", "statsAdRedirectError error: " + e.getMessage());
        }
    }

    /**
     * Forwards eventName to EventFilter.report at retryLevelLow. The branch test reads flowTick
     * after adding 49 to flowTickPrev: from the initial flowTickPrev of 1 this gives 50, which is
     * even, so the else branch runs.
     */
    public static void dispatchEvent(Context context, String eventName) {
        flowTick = (flowTickPrev + 49) % 128;
        if ((flowTick % 2 != 0 ? 47 : 60) != 60) {
            EventFilter.report(context, eventName, retryLevelLow);
            try {
                int i = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            EventFilter.report(context, eventName, retryLevelLow);
        }
    }

    /**
     * Common sink for the report and collect methods. It passes the map to StatsHelper.onEvent and
     * then logs it. Because callers build LinkedHashMaps, the logged fields appear in the order
     * they were added. A null eventInfo would throw on toString only after the event had already
     * been handed on.
     */
    public static void trackEvent(Context context, String eventName, HashMap<String, String> eventInfo) {
        StatsHelper.onEvent(context, eventName, eventInfo);
        Logger2.debug("Stats.CPI", "#onEvent[" + eventName + "]  Info = " + eventInfo.toString());
        flowTick = (flowTickPrev + 99) % 128;
        int i = flowTick % 2;
    }

    /**
     * Reports one tracker URL hit as Mads_TrackerUrl. A null reportType throws on toString inside
     * the first try, so only a warning is logged and nothing is sent.
     */
    public static void reportTrackerUrl(ReportType reportType, String trackerHost, String result,
                                        int retryCount, long duration, String adId, boolean hasUa, String trackerUrl) {
        HashMap<String, String> eventInfo;
        boolean clearUrl;
        try {
            eventInfo = new LinkedHashMap<>();
            eventInfo.put("type", reportType.toString());
            eventInfo.put("host", trackerHost);
            // The track type is read from AdConfig2 inside the try, so an exception there also
            // ends the method before any event is built further.
            clearUrl = reportType == ReportType.SHOW && AdConfig2.getTrackType() == 1;
        } catch (Exception e) {
            Logger2.warn("Stats.CPI", "statsTrackerUrl error : " + e.getMessage());
            return;
        }
        if (clearUrl) {
            flowTickPrev = (flowTick + 13) % 128;
            if (flowTickPrev % 2 == 0) {
                int d = 65 / 0;
            }
            // SHOW reports carry no url when the track type is 1
            trackerUrl = "";
        }
        try {
            eventInfo.put("url", trackerUrl);
            eventInfo.put("result", result);
            eventInfo.put("retryCount", String.valueOf(retryCount));
            eventInfo.put("duration", String.valueOf(duration));
            eventInfo.put("adId", adId);
            String hasUaValue;
            // has_ua is sent as the text true or false, never as an empty value.
            if (hasUa) {
                hasUaValue = "true";
            } else {
                flowTickPrev = (flowTick + 103) % 128;
                hasUaValue = "false";
            }
            eventInfo.put("has_ua", hasUaValue);
            // The url field was already set, either to the caller's value or to the empty string
            // chosen above.
            trackEvent(AppGlobals.getContext(), "Mads_TrackerUrl", eventInfo);
        } catch (Exception e) {
            Logger2.warn("Stats.CPI", "statsTrackerUrl error : " + e.getMessage());
        }
    }

    /**
     * Reports an app-list upload as AD_ALInfo. Because success is a boxed Boolean, null makes
     * toString throw in the first try, and the event is dropped with a warning. Numbers are sent
     * as decimal text; for example, appCount 120 becomes length "120".
     */
    public static void reportAppListUpload(Boolean success, int appCount, int compressedSize, String errorMsg, int uploadType, long totalDuration, boolean isPackageChanged, boolean isFullCollectType) {
        HashMap<String, String> eventInfo;
        try {
            eventInfo = new LinkedHashMap<>();
            eventInfo.put("result", success.toString());
            eventInfo.put("length", "" + appCount);
            eventInfo.put("compress_length", "" + compressedSize);
            eventInfo.put("error_msg", errorMsg);
            eventInfo.put("upload_type", "" + uploadType);
            eventInfo.put("duration", "" + totalDuration);
            eventInfo.put("is_pkg_add", "" + isPackageChanged);
        } catch (Exception e) {
            Logger2.warn("Stats.CPI", "# error: " + e.getMessage());
            return;
        }
        String collectType;
        // collect_type is "full" when isFullCollectType is set and "part" otherwise. It is added
        // after all the other fields.
        if (isFullCollectType) {
            flowTick = (flowTickPrev + 33) % 128;
            if (flowTick % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            flowTickPrev = (flowTick + 79) % 128;
            collectType = "full";
        } else {
            collectType = "part";
        }
        try {
            eventInfo.put("collect_type", collectType);
            Logger2.debug("Stats.CPI", "statsUploadAppListResult: " + eventInfo.toString());
            trackEvent(AppGlobals.getContext(), "AD_ALInfo", eventInfo);
        } catch (Exception e) {
            Logger2.warn("Stats.CPI", "# error: " + e.getMessage());
        }
    }

    /**
     * Sends AD_CPISupplement with the package name and referrer exactly as given; LinkedHashMap
     * accepts null values, so nulls are passed through.
     */
    public static void reportCpiSupplement(String packageName, String referrer) {
        try {
            HashMap<String, String> eventInfo = new LinkedHashMap<>();
            eventInfo.put("pkgname", packageName);
            eventInfo.put("referrer", referrer);
            trackEvent(AppGlobals.getContext(), "AD_CPISupplement", eventInfo);
            flowTick = (flowTickPrev + 123) % 128;
        } catch (Exception e) {
            Logger2.warn("Stats.CPI", "statsCPISupplement error: " + e.getMessage());
        }
    }

    /**
     * Reports a newly added package as AD_CPIPackageAdded. It sends the version name, the version
     * code, and an extra field from AppConfig.getPackageDetail stored under a key decoded at call
     * time.
     */
    public static void reportPackageAdded(String packageName, String versionName, int versionCode) {
        HashMap<String, String> eventInfo;
        try {
            eventInfo = new LinkedHashMap<>();
            eventInfo.put("pkgname", packageName);
            eventInfo.put("version", versionName);
            eventInfo.put("version_code", String.valueOf(versionCode));
        } catch (Exception e) {
            Logger2.warn("Stats.CPI", "statsCPIPackageAdded error: " + e.getMessage());
            return;
        }
        // The key is decoded again on every call from the packed ints. The same six ints are also
        // decoded in reportInstall.
        String key = decryptString(new int[]{-1272338818, 1351033820, 1830198559, 11684364, -1711344071, -689544205}, 8 - TextUtils.indexOf("", '0', 0)).intern();
        try {
            // The decoded key and the detail value are added only if the first map fields were
            // built without error.
            eventInfo.put(key, AppConfig.getPackageDetail(AppGlobals.getContext(), packageName));
            trackEvent(AppGlobals.getContext(), "AD_CPIPackageAdded", eventInfo);
            flowTick = (flowTickPrev + 1) % 128;
        } catch (Exception e) {
            Logger2.warn("Stats.CPI", "statsCPIPackageAdded error: " + e.getMessage());
        }
    }

    /**
     * Sends AD_CPIPackageUpgraded, pairing the new version name and code with the old ones. Both
     * codes are converted with String.valueOf.
     */
    public static void reportPackageUpgraded(String packageName, String versionName, int versionCode, String oldVersionName, int oldVersionCode) {
        try {
            HashMap<String, String> eventInfo = new LinkedHashMap<>();
            eventInfo.put("pkgname", packageName);
            eventInfo.put("version_name", versionName);
            eventInfo.put("version_code", String.valueOf(versionCode));
            eventInfo.put("old_version_name", oldVersionName);
            eventInfo.put("old_version_code", String.valueOf(oldVersionCode));
            trackEvent(AppGlobals.getContext(), "AD_CPIPackageUpgraded", eventInfo);
            flowTick = (flowTickPrev + 53) % 128;
        } catch (Exception e) {
            Logger2.warn("Stats.CPI", "statsCPIPackageUpgraded error: " + e.getMessage());
        }
    }

    /**
     * Reports AD_Install for an install tied to an ad. It adds the value from
     * PackageUtils.getGpVersion, the package detail under a decoded key, and the portal that
     * CommonPrefs holds for this package. If building the first fields fails, the method returns
     * after a warning. A failure in the second try still reaches the counter update at the end.
     */
    public static void reportInstall(String adId, String packageName, int downloadType, String pid, String creativeId) {
        HashMap<String, String> eventInfo;
        try {
            eventInfo = new LinkedHashMap<>();
            eventInfo.put("ad_id", adId);
            eventInfo.put("pkg_name", packageName);
            eventInfo.put("type", String.valueOf(downloadType));
            eventInfo.put("gp_version", PackageUtils.getGpVersion(AppGlobals.getContext()));
        } catch (Exception e) {
            Logger2.warn("Stats.CPI", "statsInstall error: " + e.getMessage());
            flowTickPrev = (flowTick + 7) % 128;
            return;
        }
        String key = decryptString(new int[]{-1272338818, 1351033820, 1830198559, 11684364, -1711344071, -689544205}, (ViewConfiguration.getFadingEdgeLength() >> 16) + 9).intern();
        try {
            eventInfo.put(key, AppConfig.getPackageDetail(AppGlobals.getContext(), packageName));
            // The portal is looked up by package name, so an install is paired with whatever
            // portal was last stored for that package.
            eventInfo.put("portal", CommonPrefs.getPortal(packageName));
            eventInfo.put("pid", pid);
            eventInfo.put("creative_id", creativeId);
            trackEvent(AppGlobals.getContext(), "AD_Install", eventInfo);
        } catch (Exception e) {
            Logger2.warn("Stats.CPI", "statsInstall error: " + e.getMessage());
        }
        flowTickPrev = (flowTick + 7) % 128;
    }

    /**
     * Sends Mads_SendReferrer, tying an ad id and a package to the referrer string.
     */
    public static void reportSendReferrer(String adId, String packageName, String referrer) {
        try {
            HashMap<String, String> eventInfo = new LinkedHashMap<>();
            eventInfo.put("ad_id", adId);
            eventInfo.put("pkg_name", packageName);
            eventInfo.put("referrer", referrer);
            trackEvent(AppGlobals.getContext(), "Mads_SendReferrer", eventInfo);
            flowTick = (flowTickPrev + 59) % 128;
        } catch (Exception e) {
            Logger2.warn("Stats.CPI", "statsSendReferrer error: " + e.getMessage());
        }
    }

    /**
     * Sends Mads_Package with the caller's package type, click URL and referrer.
     */
    public static void reportPackage(String packageType, String packageName, String clickUrl, String referrer) {
        try {
            HashMap<String, String> eventInfo = new LinkedHashMap<>();
            eventInfo.put("type", packageType);
            eventInfo.put("pkg_name", packageName);
            eventInfo.put("click_url", clickUrl);
            eventInfo.put("referrer", referrer);
            trackEvent(AppGlobals.getContext(), "Mads_Package", eventInfo);
            flowTick = (flowTickPrev + 21) % 128;
        } catch (Exception e) {
            Logger2.warn("Stats.CPI", "statsPackage error: " + e.getMessage());
        }
    }

    /**
     * Delegates the whole event to collectAdDownloadTrackResult, passing trackType as its errorNo
     * argument, which ends up in the track_type field.
     */
    public static void reportAdDownloadTrackResult(String portal, String downloadUrl, String packageName, String result, int trackType, String appName) {
        flowTick = (flowTickPrev + 85) % 128;
        int i = flowTick % 2;
        collectAdDownloadTrackResult(portal, downloadUrl, packageName, result, trackType, appName);
        flowTickPrev = (flowTick + 19) % 128;
        if ((flowTickPrev % 2 == 0 ? 0 : 1) != 1) {
            try {
                int i2 = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * Sends AD_CPIRequest. The keys are paired with the parameters by position, not by name:
     * pkg_type holds appStatus, cut_type holds retryCount, app_status holds packageVersion, portal
     * holds cpiType, sub_portal holds portal, is_retry holds triggerType and attr_code holds
     * downloadTime.
     */
    public static void reportCpiRequest(String result, String title, String downloadUrl, String packageName, String versionName, String versionCode, String extraInfo, int appStatus, int retryCount, int packageVersion, int cpiType, String portal, int triggerType, int downloadTime) {
        try {
            HashMap<String, String> hashMap = new LinkedHashMap();
            hashMap.put("result", result);
            hashMap.put("title", title);
            hashMap.put("downloadurl", downloadUrl);
            hashMap.put("pkgname", packageName);
            hashMap.put("pkgvername", versionName);
            hashMap.put("pkgvercode", versionCode);
            hashMap.put("rpkgname", extraInfo);
            hashMap.put("pkg_type", "" + appStatus);
            hashMap.put("cut_type", "" + retryCount);
            hashMap.put("app_status", "" + packageVersion);
            hashMap.put("portal", "" + cpiType);
            hashMap.put("sub_portal", portal);
            hashMap.put("is_retry", "" + triggerType);
            hashMap.put("attr_code", "" + downloadTime);
            hashMap.put("gp_version", PackageUtils.getGpVersion(AppGlobals.getContext()));
            trackEvent(AppGlobals.getContext(), "AD_CPIRequest", hashMap);
        } catch (Exception e) {
            Logger2.warn("Stats.CPI", "statsCPIRequest error: " + e.getMessage());
        }
        // The counter update sits outside the try, so it runs whether or not the event was sent.
        flowTick = (flowTickPrev + 37) % 128;
        int i = flowTick % 2;
        if (i != 0) {
            try {
                int i2 = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * Reports the result of opening a package as Mads_AutoStart. fail_reason is added only when
     * openSuccess is false. The AutoStartState value goes under a decoded key, and an installed
     * flag of "1" or "0" from PackageUtils.isInstalled is handed, together with the map, to
     * StatsHelper.addDeviceInfo before sending.
     */
    public static void reportAutoStart(String adId, String packageName, boolean openSuccess, String errorReason) {
        HashMap<String, String> eventInfo;
        String openStatus;
        try {
            eventInfo = new LinkedHashMap<>();
            eventInfo.put("ad_id", adId);
            eventInfo.put("pkg_name", packageName);
            openStatus = openSuccess ? "true" : "false";
        } catch (Exception e) {
            Logger2.warn("Stats.CPI", "statsAutoStart error: " + e.getMessage());
            return;
        }
        if (openSuccess) {
            flowTick = (flowTickPrev + 5) % 128;
            if (flowTick % 2 != 0) {
                int length = ((Object[]) null).length;
            }
        }
        int autoStartValue;
        try {
            eventInfo.put("open_status", openStatus);
            if (!openSuccess) {
                eventInfo.put("fail_reason", errorReason);
            }
            // Read inside the try, so a failure here ends the method before the key is decoded or
            // anything is sent.
            autoStartValue = AutoStartState.getValue();
        } catch (Exception e) {
            Logger2.warn("Stats.CPI", "statsAutoStart error: " + e.getMessage());
            return;
        }
        // Eight packed ints give up to 16 decoded chars, and the length argument must stay within
        // that.
        String key = decryptString(new int[]{-808723527, -493099768, 610465161, 559111296, -1930724879, 1212845801, -798194746, -1912502692}, 13 - TextUtils.lastIndexOf("", '0', 0)).intern();
        try {
            eventInfo.put(key, String.valueOf(autoStartValue));
            String installed;
            if (!PackageUtils.isInstalled(AppGlobals.getContext(), packageName)) {
                installed = "0";
            } else {
                flowTick = (flowTickPrev + 125) % 128;
                installed = "1";
            }
            StatsHelper.addDeviceInfo(installed, eventInfo);
            trackEvent(AppGlobals.getContext(), "Mads_AutoStart", eventInfo);
        } catch (Exception e) {
            Logger2.warn("Stats.CPI", "statsAutoStart error: " + e.getMessage());
        }
    }

    /**
     * Sends CPIRequest_Result. When deviceIsBatch is true, only result, the optional extra and
     * error_msg, and is_batch are sent; the per-ad fields are skipped. When it is false, the title
     * field is filled from adId.
     */
    public static void collectCpiRequestResult(boolean success, String adId, String downloadUrl, String pkgname, String appVersionName, int appVersionCode, int isCpI, int downloadType,
                                               int hasSourceLink, int portal, String subPortal, int retryState, String errorMsg, boolean deviceIsBatch, String extra, String isOfflineAd) {
        HashMap<String, String> eventInfo;
        boolean hasError;
        try {
            eventInfo = new LinkedHashMap<>();
            String result;
            if (success) {
                flowTickPrev = (flowTick + 103) % 128;
                result = "true";
            } else {
                flowTickPrev = (flowTick + 63) % 128;
                result = "false";
            }
            eventInfo.put("result", result);
            if (!deviceIsBatch) {
                eventInfo.put("title", adId);
                eventInfo.put("downloadurl", downloadUrl);
                eventInfo.put("pkgname", pkgname);
                eventInfo.put("pkgvername", appVersionName);
                eventInfo.put("pkgvercode", "" + appVersionCode);
                eventInfo.put("pkg_type", "" + isCpI);
                eventInfo.put("cut_type", "" + downloadType);
                eventInfo.put("app_status", "" + hasSourceLink);
                eventInfo.put("portal", "" + portal);
                eventInfo.put("sub_portal", subPortal);
                eventInfo.put("is_retry", "" + retryState);
                eventInfo.put("isOfflineAd", isOfflineAd);
            }
            // TextUtils.isEmpty treats null and "" alike, so extra and error_msg are left out
            // rather than sent empty.
            if (!TextUtils.isEmpty(extra)) {
                flowTickPrev = (flowTick + 77) % 128;
                eventInfo.put("extra", extra);
            }
            hasError = !TextUtils.isEmpty(errorMsg);
            if (hasError) {
                flowTickPrev = (flowTick + 53) % 128;
                eventInfo.put("error_msg", errorMsg);
            }
        } catch (Exception e) {
            Logger2.warn("Stats.CPI", "collectCPIRequestResult error: " + e.getMessage());
            return;
        }
        if (hasError && flowTickPrev % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        // is_batch reflects deviceIsBatch as the text true or false and is added as the last
        // field.
        String isBatch = "true";
        if (!deviceIsBatch) {
            flowTickPrev = (flowTick + 117) % 128;
            isBatch = "false";
        } else {
            flowTickPrev = (flowTick + 17) % 128;
        }
        try {
            eventInfo.put("is_batch", isBatch);
            trackEvent(AppGlobals.getContext(), "CPIRequest_Result", eventInfo);
        } catch (Exception e) {
            Logger2.warn("Stats.CPI", "collectCPIRequestResult error: " + e.getMessage());
        }
    }

    /**
     * Same as dispatchEvent but at retryLevelHigh. Starting from flowTick 50, the check computes
     * (50 + 79) % 128 = 1, which is odd, so the else branch reports.
     */
    public static void dispatchEventHigh(Context context, String eventName) {
        flowTickPrev = (flowTick + 79) % 128;
        if ((flowTickPrev % 2 == 0 ? 5 : 63) != 63) {
            EventFilter.report(context, eventName, retryLevelHigh);
            try {
                int i2 = 3 / 0;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            EventFilter.report(context, eventName, retryLevelHigh);
        }
    }

    /**
     * Sends AD_CPIAppInfo with the package under the key pkg and its download URL under
     * download_url.
     */
    public static void reportAppInfo(String packageName, String downloadUrl) {
        try {
            HashMap<String, String> eventInfo = new LinkedHashMap<>();
            eventInfo.put("pkg", packageName);
            eventInfo.put("download_url", downloadUrl);
            trackEvent(AppGlobals.getContext(), "AD_CPIAppInfo", eventInfo);
            flowTick = (flowTickPrev + 29) % 128;
        } catch (Exception e) {
            Logger2.warn("Stats.CPI", " error: " + e.getMessage());
        }
        flowTick = (flowTickPrev + 61) % 128;
        if ((flowTick % 2 != 0 ? 84 : 55) == 84) {
            try {
                int i = 87 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * Builds AD_DownloadTrackResult by joining the caller's values with what AdDatabase holds for
     * the link. For portal "ad", it looks up an AdRecord by the stored ad id and package, and
     * falls back to getRecord(packageName) when the URL entry is missing or has no ad id. For
     * other portals, only the ConfigEntry found by URL adds fields.
     */
    public static void collectAdDownloadTrackResult(String portal, String link, String packageName, String sucesss, int errorNo, String name) {
        HashMap<String, String> eventInfo;
        ConfigEntry data;
        // Stays null unless the ad branch finds a record. Later steps test it to decide where
        // source_type comes from.
        AdRecord record = null;
        boolean isAd;
        try {
            eventInfo = new LinkedHashMap<>();
            eventInfo.put("portal", portal);
            eventInfo.put("url", link);
            eventInfo.put("pkg", packageName);
            eventInfo.put("name", name);
            // Lookup by URL. The result is null when the link has no stored entry, which leaves
            // only portal, url, pkg and name for non-ad portals.
            data = AdDatabase.getInstance(AppGlobals.getContext()).findEntryByUrl(link);
            isAd = "ad".equals(portal);
            if (isAd) {
                if (data != null) {
                    flowTickPrev = (flowTick + 95) % 128;
                    int i = flowTickPrev % 2;
                    if (!TextUtils.isEmpty(data.adId)) {
                        record = AdDatabase.getInstance(AppGlobals.getContext()).findRecord(data.adId, packageName);
                    }
                }
                // Also covers an entry whose adId is empty, so a URL stored without an ad id still
                // gets a package-based record.
                if (data == null || TextUtils.isEmpty(data.adId)) {
                    record = AdDatabase.getInstance(AppGlobals.getContext()).getRecord(packageName);
                }
                // A found record supplies the ad's identifiers. placement_id and ad_id are added
                // only when non-empty, while the other record fields are copied as they are.
                if (record != null) {
                    if (!TextUtils.isEmpty(record.placementId)) {
                        eventInfo.put("placement_id", record.placementId);
                    }
                    if (!TextUtils.isEmpty(record.adId)) {
                        eventInfo.put("ad_id", record.adId);
                    }
                    eventInfo.put("downid", record.downloadId);
                    eventInfo.put("did", record.did);
                    eventInfo.put("cpiparam", record.cpiParam);
                    eventInfo.put("pid", record.pid);
                    eventInfo.put("creative_id", record.creativeId);
                    eventInfo.put("formatid", record.formatId);
                    eventInfo.put("adnet", record.adNet);
                } else if (data != null) {
                    flowTick = (flowTickPrev + 49) % 128;
                    if (!TextUtils.isEmpty(data.adId)) {
                        eventInfo.put("ad_id", data.adId);
                    }
                    eventInfo.put("sourcetype", data.getParam("sourcetype"));
                }
            } else if (data != null) {
                if (!TextUtils.isEmpty(data.subPortal)) {
                    eventInfo.put("sub_portal", data.subPortal);
                }
                if (!TextUtils.isEmpty(data.downloadId)) {
                    eventInfo.put("downid", data.downloadId);
                }
                // cpiparam is read from CommonPrefs under the package name with "cpiparam"
                // appended; for example, com.example.app becomes com.example.appcpiparam.
                eventInfo.put("cpiparam", CommonPrefs.getString(packageName + "cpiparam"));
                eventInfo.put("sourcetype", data.getParam("sourcetype"));
            }
        } catch (Exception e2) {
            Logger2.warn("Stats.CPI", "doCollectAdDownloadTrackResult error: " + e2.getMessage());
            return;
        }
        if (record != null && TextUtils.isEmpty(record.sourceType)) {
            flowTickPrev = (flowTick + 117) % 128;
            if (flowTickPrev % 2 == 0) {
                int i2 = ((Object[]) null).length;
            }
        }
        try {
            if (record != null) {
                // An empty record sourceType is replaced by the entry's sourcetype parameter when
                // an entry exists. This path writes the key source_type, while the no-record path
                // writes sourcetype.
                String sourceType = record.sourceType;
                if (TextUtils.isEmpty(sourceType) && data != null) {
                    sourceType = data.getParam("sourcetype");
                }
                eventInfo.put("source_type", sourceType);
            }
            // For ad portals, the entry's sub-portal is sent as sub_portal. name is reused only to
            // carry it; the name field was put earlier, so it keeps the caller's value.
            if (isAd && data != null && !TextUtils.isEmpty(data.subPortal)) {
                flowTickPrev = (flowTick + 17) % 128;
                if (flowTickPrev % 2 == 0) {
                    try {
                        name = data.subPortal;
                        int i3 = 99 / 0;
                    } catch (Exception e) {
                        throw e;
                    }
                } else {
                    name = data.subPortal;
                }
                eventInfo.put("sub_portal", name);
            }
            // sucesss is sent as result and errorNo as track_type, just before the event is handed
            // to trackEvent.
            eventInfo.put("result", sucesss);
            eventInfo.put("track_type", String.valueOf(errorNo));
            trackEvent(AppGlobals.getContext(), "AD_DownloadTrackResult", eventInfo);
            flowTick = (flowTickPrev + 105) % 128;
        } catch (Exception e2) {
            Logger2.warn("Stats.CPI", "doCollectAdDownloadTrackResult error: " + e2.getMessage());
        }
    }

    /**
     * Forwards eventName at retryLevelMid without branching. flowTick ends as flowTickPrev + 73
     * modulo 128.
     */
    public static void dispatchEventMid(Context context, String eventName) {
        flowTick = (flowTickPrev + 63) % 128;
        int i = flowTick % 2;
        EventFilter.report(context, eventName, retryLevelMid);
        flowTick = (flowTickPrev + 73) % 128;
        int i6 = flowTick % 2;
    }
}
