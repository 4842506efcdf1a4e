/*
 * Turns remotely stored ad settings into typed values for the ad loading, impression, video,
 * network and interstitial code. Most getters read a JSON string setting through SettingsProxy on
 * every call and parse it again. They return a fixed default when the setting is empty, the key is
 * absent or parsing throws. Offline position ids come from a separate stored config whose time
 * ranges are checked against ServerClock, and priority ids are moved to the front. Function gating
 * compares the hours elapsed since an init time from InitProxy with a per-function interval, and
 * only the MIUI bundle flag keeps state between calls.
 */
package com.prirato.strategy.base.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.prirato.strategy.base.init.InitProxy;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.url.ServerClock;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.CommonPrefs;
import com.prirato.strategy.base.device2.SettingsProxy;
import com.prirato.strategy.base.device2.SystemProps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Settings read here are mads_config (impression, timeouts, retries, video and CPI keys),
 * ad_advance_info (load counts, priority lists, cache and filter flags), full_ad_config
 * (interstitial points), miui_bundle_config and ad_func_d; the offline range list comes from
 * CommonPrefs instead.
 */
public class MadsConfig {

    private static final String CHECK_VIDEO = "check_video";

    private static final String CHECK_LANDING_PAGE = "check_landingpage";

    /**
     * Read directly with SettingsProxy rather than through getMadsConfig, by the count, priority,
     * cache and filter getters.
     */
    private static final String CONFIG = "ad_advance_info";

    private static final String PRIORITY_ADIDS = "priority_adids";

    private static final String AD_COUNT = "ad_count";

    private static final String OFFLINE_ADS = "offline_ads";

    private static final String CACHE_AD_ENABLE = "cache_ad_enable";

    private static final String AD_CACHE_COUNT = "ad_cache_count";

    private static final String IS_FILTER_POSIDS = "is_filter_posids";

    private static final String AD_OFFLINE_COUNT = "ad_offline_count";

    /**
     * Prefix joined with a place id, so place 3 looks up ad_count_3 before the shared ad_count
     * key.
     */
    private static final String AD_COUNT_PLACE_ID = "ad_count_";

    /**
     * Prefix for per-place offline counts; unlike AD_COUNT_PLACE_ID it has no shared fallback key.
     */
    private static final String OFFLINE_AD_COUNT_PLACE_ID = "ad_offline_count_";

    private static final String IMPRESSION_MIN_PX = "impression_min_px";

    private static final String IMPRESSION_MIN_TIME = "impression_min_time";

    private static final String IMPRESSION_MIN_PERCENTAGE = "impression_min_percentage";

    private static final String BANNER_IMPRESSION_MIN_PX = "banner_impression_min_px";

    private static final String INTERSTITIAL_CLICK_AREA = "interstitial_click_area";

    private static final String RETRY_COUNT = "retry_count";
    private static final String AD_SUPPORT_DASH = "ad_support_dash";

    private static final String JSTAG_LOAD_WITH_BASE_URL = "jstag_loadwithbaseurl";

    private static final String GZIP_REQUEST = "gzip_request";

    private static final String CLOSE_POINT = "close_point";

    private static final String REWARDED_TIME = "rewarded_time";

    private static final String SKIP_POINT = "skip_point";

    private static final String VIDEO_DOWNLOAD_TIMEOUT = "video_download_timeout";

    private static final String VAST_DOWNLOAD_TIMEOUT = "vast_download_timeout";

    private static final String GLIDE_TIMEOUT_DOWNLOAD = "glide_timeout_download";

    private static final String ADVANCE_CONNECT_TIMEOUT = "advance_connect_timeout";

    private static final String ADVANCE_READ_TIMEOUT = "advance_read_timeout";

    private static final String NATIVE_VIDEO_PAUSE_PLAY_PERCENTAGE = "native_video_pause_play_percentage";

    private static final String NATIVE_VIDEO_RESUME_PLAY_PERCENTAGE = "native_video_resume_play_percentage";

    private static final String ALLOW_STATS_MADS_PRELOAD = "allow_stats_mads_preload";

    /**
     * Setting returned by getMadsConfig, whose JSON most getters below parse.
     */
    private static final String AD_SETTINGS_CONFIG = "mads_config";
    private static final String CPI_PARAM_KEYS = "cpi_param_keys";

    private static final String MIUI_BUNDLE_ENABLE = "miui_bundle_enable";

    private static final String MIUI_MAX_VER = "miui_max_ver";

    private static final String INTERSTITIAL_CONFIG = "full_ad_config";
    /**
     * Setting holding a global update flag plus one object per function name, each with its own
     * interval and update values.
     */
    private static final String AD_FUNC_D = "ad_func_d";

    private static final String INTERVAL = "interval";

    private static final String UPDATE = "update";

    private static final String TAG = "MadsConfig";

    private static final String MIUI_BUNDLE_CONFIG = "miui_bundle_config";

    /** Cached MIUI bundle state: -1 not computed yet, 1 enabled, 0 disabled. */
    public static int miuiBundleEnabledState = -1;

    /**
     * Returns the raw mads_config text; nothing here caches the parsed result, so every caller
     * parses it again.
     */
    private static String getMadsConfig(Context context) {
        return SettingsProxy.getStringOrEmpty(context, AD_SETTINGS_CONFIG);
    }

    /**
     * Reads cpi_param_keys as an array of objects and maps each one to a Pair of its host and key
     * strings; a missing host or key becomes an empty string through optString. An empty setting
     * or a missing array yields an empty list.
     */
    public static List<Pair<String, String>> getCpiParamKeys() {
        List<Pair<String, String>> list = new ArrayList<>();
        try {
            String config = getMadsConfig(AppGlobals.getContext());
            if (TextUtils.isEmpty(config)) {
                return list;
            }
            JSONArray optJSONArray = new JSONObject(config).optJSONArray(CPI_PARAM_KEYS);
            if (optJSONArray == null) {
                return list;
            }
            for (int i = 0; i < optJSONArray.length(); i++) {
                // getJSONObject throws if an element is not an object, and the catch then returns
                // the pairs collected before it, so the list can be partial.
                JSONObject jSONObject = optJSONArray.getJSONObject(i);
                String host = jSONObject.optString("host");
                String key = jSONObject.optString("key");
                list.add(new Pair(host, key));
            }
        } catch (Exception e) {
            Logger2.warn(TAG, "#getCPIParamKeyArray " + e.getMessage());
        }
        return list;
    }

    /**
     * An empty setting or an absent key gives true, but JSON that cannot be parsed gives false, so
     * a broken config reports false while no config reports true.
     */
    public static boolean isCheckVideoReady() {
        try {
            String config = getMadsConfig(AppGlobals.getContext());
            if (TextUtils.isEmpty(config)) {
                return true;
            }
            return new JSONObject(config).optBoolean(CHECK_VIDEO, true);
        } catch (Exception e) {
            Logger2.warn(TAG, "#checkVideoHasReady " + e.getMessage());
            return false;
        }
    }

    /**
     * Same defaults as isCheckVideoReady: true when unset, false when the JSON cannot be parsed.
     */
    public static boolean isCheckLandingPageReady() {
        try {
            String config = getMadsConfig(AppGlobals.getContext());
            if (TextUtils.isEmpty(config)) {
                return true;
            }
            return new JSONObject(config).optBoolean(CHECK_LANDING_PAGE, true);
        } catch (Exception e) {
            Logger2.warn(TAG, "#checkLandingPageHasReady " + e.getMessage());
            return false;
        }
    }

    /**
     * Looks up priority_adids joined with str and returns that array if it is present. For
     * example, str offline_ads gives the key priority_adidsoffline_ads. Otherwise it falls back to
     * the shared priority_adids array, and with neither it returns an empty list.
     */
    public static List<String> getHighPriorityPosIds(String str) {
        List<String> arrayList = new ArrayList();
        try {
            String stringOrEmpty = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), CONFIG);
            if (TextUtils.isEmpty(stringOrEmpty)) {
                return arrayList;
            }
            JSONObject jSONObject = new JSONObject(stringOrEmpty);
            JSONArray optJSONArray;
            int i;
            if (jSONObject.has(PRIORITY_ADIDS + str)) {
                optJSONArray = jSONObject.optJSONArray(PRIORITY_ADIDS + str);
                // A key that exists but holds a non-array value falls through to the shared list
                // instead of returning empty.
                if (optJSONArray != null) {
                    for (i = 0; i < optJSONArray.length(); i++) {
                        arrayList.add(optJSONArray.getString(i));
                    }
                    return arrayList;
                }
            }
            optJSONArray = jSONObject.optJSONArray(PRIORITY_ADIDS);
            if (optJSONArray != null) {
                for (i = 0; i < optJSONArray.length(); i++) {
                    arrayList.add(optJSONArray.getString(i));
                }
            }
        } catch (Exception e) {
            // An exception part-way through returns the ids read so far.
            Logger2.warn(TAG, "#getHighPriorityPosIds " + e.getMessage());
        }
        return arrayList;
    }

    /**
     * Collects the position ids whose offline time window is open now, with active priority ids
     * first in priority-list order and the rest in config order. Example: priority list [3,1] with
     * entries 1, 2 and 3 all active gives list [2] and active [1,3]; retainAll leaves [3,1], and
     * the result is [3,1,2].
     */
    public static List<String> getOfflinePosIdsConfig() {
        List<String> list = new ArrayList<>();
        // Priority ids come from ad_advance_info while the windows come from CommonPrefs, so
        // matching relies on both using the same decimal id strings produced by String.valueOf.
        List<String> highPriorityPosIds = getHighPriorityPosIds(OFFLINE_ADS);
        List<String> activeHighPriorityPosIds = new ArrayList();

        try {
            String config = CommonPrefs.getOfflineAdsConfig();
            if (TextUtils.isEmpty(config)) return list;

            JSONObject jSONObject = new JSONObject(config);
            if (jSONObject.has(OFFLINE_ADS)) {
                String string = jSONObject.getString(OFFLINE_ADS);
                // offline_ads is read as a string and then parsed again as an array.
                JSONArray offlineAds = new JSONArray(string);

                for (int i = 0; i < offlineAds.length(); i++) {
                    JSONObject adJson = offlineAds.getJSONObject(i);
                    long posId = adJson.getLong("pos_id");
                    JSONArray ranges = adJson.getJSONArray("ranges");

                    for (int rangeIndex = 0; rangeIndex < ranges.length(); rangeIndex++) {
                        JSONObject rangeJson = ranges.getJSONObject(rangeIndex);

                        // A range may give its opening as launch, which wins over start when both
                        // keys are present.
                        long start = rangeJson.has("launch") ? rangeJson.getLong("launch") : rangeJson.getLong("start");
                        long end = rangeJson.getLong("end");
                        // The clock reading is divided by 1000 before comparison, so start and end
                        // must be stored in that scaled unit; the clock is read again for every
                        // range.
                        long currentTime = ServerClock.getInstance().getCurrentTime() / 1000;

                        // Take the position if the current time lies within one of its ranges
                        if (start != -1 && currentTime > start && currentTime < end) {
                            // Reached only for an open range: start is not -1 and the current time
                            // lies strictly between start and end, so a time equal to either bound
                            // does not count.
                            if (highPriorityPosIds.contains(String.valueOf(posId))) {
                                activeHighPriorityPosIds.add(String.valueOf(posId));
                            } else {
                                list.add(String.valueOf(posId));
                            }
                            // Stops at the first open range so one entry adds its id once; two
                            // entries with the same pos_id can still add it twice.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A malformed entry or a missing pos_id or ranges key stops the scan, but ids gathered
            // before it are still merged and returned below.
            Logger2.warn(TAG, "#getOfflinePosIdsConfig " + e.getMessage());
        }

        if (!activeHighPriorityPosIds.isEmpty()) {
            Logger2.debug(TAG, "need load highPriorityPosIds : " + Arrays.toString(activeHighPriorityPosIds.toArray()));
            // retainAll keeps the priority list's order and any duplicates in it, so the front of
            // the result follows the priority config, not the offline config.
            highPriorityPosIds.retainAll(activeHighPriorityPosIds);
            list.addAll(0, highPriorityPosIds);
        }

        Logger2.debug(TAG, "offline postIds sort  : " + Arrays.toString(list.toArray()));

        return list;
    }

    /**
     * The per-place key ad_count_<i> wins, then the shared ad_count, else 1. If the per-place
     * value is not an int, getInt throws and the result is 1 without trying ad_count.
     */
    public static int getAdLoadCount(int i) {
        String stringOrEmpty = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), CONFIG);
        if (TextUtils.isEmpty(stringOrEmpty)) {
            return 1;
        }
        try {
            JSONObject jSONObject = new JSONObject(stringOrEmpty);
            if (jSONObject.has(AD_COUNT_PLACE_ID + i)) {
                return jSONObject.getInt(AD_COUNT_PLACE_ID + i);
            }
            return jSONObject.optInt(AD_COUNT, 1);
        } catch (Exception e) {
            Logger2.warn(TAG, "#getAdLoadCnt " + e.getMessage());
            return 1;
        }
    }

    /**
     * Gives 5 when the setting is unset, the key is absent or parsing fails; getInt on a
     * non-numeric value is caught and also gives 5.
     */
    public static int getOfflineAdLoadCount() {
        String stringOrEmpty = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), CONFIG);
        if (TextUtils.isEmpty(stringOrEmpty)) {
            return 5;
        }
        try {
            JSONObject jSONObject = new JSONObject(stringOrEmpty);
            if (jSONObject.has(AD_OFFLINE_COUNT)) {
                return jSONObject.getInt(AD_OFFLINE_COUNT);
            }
        } catch (Exception e) {
            Logger2.warn(TAG, "#getOfflineAdLoadCnt " + e.getMessage());
        }
        return 5;
    }

    /**
     * Reads only the per-place key, so place 7 reads ad_offline_count_7; any other case gives 1.
     */
    public static int getOfflineAdCount(int i) {
        String stringOrEmpty = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), CONFIG);
        if (TextUtils.isEmpty(stringOrEmpty)) {
            return 1;
        }
        try {
            JSONObject jSONObject = new JSONObject(stringOrEmpty);
            if (jSONObject.has(OFFLINE_AD_COUNT_PLACE_ID + i)) {
                return jSONObject.getInt(OFFLINE_AD_COUNT_PLACE_ID + i);
            }
            return 1;
        } catch (Exception e) {
            Logger2.warn(TAG, "#getOfflineAdCount " + e.getMessage());
            return 1;
        }
    }

    /**
     * Returns null instead of a number when nothing is configured, leaving the default to the
     * caller; getBannerImpressionMinVisiblePx returns 1 in the same case.
     */
    public static Integer getImpressionMinVisiblePx() {
        String stringOrEmpty = getMadsConfig(AppGlobals.getContext());
        if (TextUtils.isEmpty(stringOrEmpty)) {
            return null;
        }
        try {
            JSONObject jSONObject = new JSONObject(stringOrEmpty);
            if (jSONObject.has(IMPRESSION_MIN_PX)) {
                return Integer.valueOf(jSONObject.getInt(IMPRESSION_MIN_PX));
            }
            return null;
        } catch (Exception e) {
            Logger2.warn(TAG, "#getImpressionMinVisiblePx " + e.getMessage());
            return null;
        }
    }

    /**
     * Falls back to 100 when the setting or key is missing or the value cannot be read as an int.
     */
    public static int getImpressionMinTimeViewed() {
        String stringOrEmpty = getMadsConfig(AppGlobals.getContext());
        if (TextUtils.isEmpty(stringOrEmpty)) {
            return 100;
        }
        try {
            JSONObject jSONObject = new JSONObject(stringOrEmpty);
            if (jSONObject.has(IMPRESSION_MIN_TIME)) {
                return jSONObject.getInt(IMPRESSION_MIN_TIME);
            }
            return 100;
        } catch (Exception e) {
            Logger2.warn(TAG, "#getImpressionMinTimeViewed " + e.getMessage());
            return 100;
        }
    }

    /**
     * The default is 50 in every failure case, including a non-numeric value.
     */
    public static int getImpressionMinPercentageViewed() {
        String stringOrEmpty = getMadsConfig(AppGlobals.getContext());
        if (TextUtils.isEmpty(stringOrEmpty)) {
            return 50;
        }
        try {
            JSONObject jSONObject = new JSONObject(stringOrEmpty);
            if (jSONObject.has(IMPRESSION_MIN_PERCENTAGE)) {
                return jSONObject.getInt(IMPRESSION_MIN_PERCENTAGE);
            }
            return 50;
        } catch (Exception e) {
            Logger2.warn(TAG, "#getImpressionMinPercentageViewed " + e.getMessage());
            return 50;
        }
    }

    public static boolean isDashSupported() {
        String stringOrEmpty = getMadsConfig(AppGlobals.getContext());
        if (TextUtils.isEmpty(stringOrEmpty)) {
            return true;
        }
        try {
            return new JSONObject(stringOrEmpty).optBoolean(AD_SUPPORT_DASH, true);
        } catch (Exception e) {
            Logger2.warn(TAG, "#getDashSupport " + e.getMessage());
            return true;
        }
    }

    /**
     * optInt gives 2 both for an absent key and for a value it cannot read as a number.
     */
    public static int getRetryCount() {
        String stringOrEmpty = getMadsConfig(AppGlobals.getContext());
        if (TextUtils.isEmpty(stringOrEmpty)) {
            return 2;
        }
        try {
            return new JSONObject(stringOrEmpty).optInt(RETRY_COUNT, 2);
        } catch (Exception e) {
            Logger2.warn(TAG, "#getRetryCount " + e.getMessage());
            return 2;
        }
    }

    /**
     * retry_delay is read with a literal key instead of a constant; the default is 10000.
     */
    public static int getRetryDelay() {
        String stringOrEmpty = getMadsConfig(AppGlobals.getContext());
        if (TextUtils.isEmpty(stringOrEmpty)) {
            return 10000;
        }
        try {
            return new JSONObject(stringOrEmpty).optInt("retry_delay", 10000);
        } catch (Exception e) {
            Logger2.warn(TAG, "#getMadsRetryDelay " + e.getMessage());
            return 10000;
        }
    }

    /**
     * The has check and optInt share the default 15000, so a connect_timeout that is present but
     * not numeric also yields 15000.
     */
    public static int getConnectTimeout() {
        try {
            String config = getMadsConfig(AppGlobals.getContext());
            if (TextUtils.isEmpty(config)) {
                return 15000;
            }
            JSONObject jSONObject = new JSONObject(config);
            if (jSONObject.has("connect_timeout")) {
                return jSONObject.optInt("connect_timeout", 15000);
            }
            return 15000;
        } catch (Exception e) {
            Logger2.warn(TAG, "#getConnectTimeout " + e.getMessage());
            return 15000;
        }
    }

    public static int getVideoDownloadTimeout() {
        String stringOrEmpty = getMadsConfig(AppGlobals.getContext());
        if (TextUtils.isEmpty(stringOrEmpty)) {
            return 120000;
        }
        try {
            return new JSONObject(stringOrEmpty).optInt(VIDEO_DOWNLOAD_TIMEOUT, 120000);
        } catch (Exception e) {
            Logger2.warn(TAG, "#getMadsVideoDownLoadTimeOut " + e.getMessage());
            return 120000;
        }
    }

    /**
     * Same shape as getConnectTimeout, with its own key and a default of 30000.
     */
    public static int getAdvanceConnectTimeout() {
        try {
            String config = getMadsConfig(AppGlobals.getContext());
            if (TextUtils.isEmpty(config)) {
                return 30000;
            }
            JSONObject jSONObject = new JSONObject(config);
            if (jSONObject.has(ADVANCE_CONNECT_TIMEOUT)) {
                return jSONObject.optInt(ADVANCE_CONNECT_TIMEOUT, 30000);
            }
            return 30000;
        } catch (Exception e) {
            Logger2.warn(TAG, "#getAdvanceConnectTimeout " + e.getMessage());
            return 30000;
        }
    }

    public static int getAdvanceReadTimeout() {
        try {
            String config = getMadsConfig(AppGlobals.getContext());
            if (TextUtils.isEmpty(config)) {
                return 30000;
            }
            JSONObject jSONObject = new JSONObject(config);
            if (jSONObject.has(ADVANCE_READ_TIMEOUT)) {
                return jSONObject.optInt(ADVANCE_READ_TIMEOUT, 30000);
            }
            return 30000;
        } catch (Exception e) {
            Logger2.warn(TAG, "#getAdvanceReadTimeout " + e.getMessage());
            return 30000;
        }
    }

    /**
     * Read-timeout counterpart of getConnectTimeout, also defaulting to 15000 through both the has
     * check and optInt.
     */
    public static int getReadTimeout() {
        try {
            String config = getMadsConfig(AppGlobals.getContext());
            if (TextUtils.isEmpty(config)) {
                return 15000;
            }
            JSONObject jSONObject = new JSONObject(config);
            if (jSONObject.has("read_timeout")) {
                return jSONObject.optInt("read_timeout", 15000);
            }
            return 15000;
        } catch (Exception e) {
            Logger2.warn(TAG, "#getReadTimeout " + e.getMessage());
            return 15000;
        }
    }

    public static int getDownloadImagesTimeout() {
        String stringOrEmpty = getMadsConfig(AppGlobals.getContext());
        if (TextUtils.isEmpty(stringOrEmpty)) {
            return 30000;
        }
        try {
            return new JSONObject(stringOrEmpty).optInt(GLIDE_TIMEOUT_DOWNLOAD, 30000);
        } catch (Exception e) {
            Logger2.warn(TAG, "#getDownloadImagesTimeout " + e.getMessage());
            return 30000;
        }
    }

    public static int getVastDownloadTimeout() {
        String stringOrEmpty = getMadsConfig(AppGlobals.getContext());
        if (TextUtils.isEmpty(stringOrEmpty)) {
            return 120000;
        }
        try {
            return new JSONObject(stringOrEmpty).optInt(VAST_DOWNLOAD_TIMEOUT, 120000);
        } catch (Exception e) {
            Logger2.warn(TAG, "#getMadsVastDownLoadTimeOut " + e.getMessage());
            return 120000;
        }
    }

    public static int getNativeVideoResumePercentage() {
        String stringOrEmpty = getMadsConfig(AppGlobals.getContext());
        if (TextUtils.isEmpty(stringOrEmpty)) {
            return 100;
        }
        try {
            return new JSONObject(stringOrEmpty).optInt(NATIVE_VIDEO_RESUME_PLAY_PERCENTAGE, 100);
        } catch (Exception e) {
            Logger2.warn(TAG, "#getMadsNativeVideoResumePercentage " + e.getMessage());
            return 100;
        }
    }

    public static int getNativeVideoPausePercentage() {
        String stringOrEmpty = getMadsConfig(AppGlobals.getContext());
        if (TextUtils.isEmpty(stringOrEmpty)) {
            return 90;
        }
        try {
            return new JSONObject(stringOrEmpty).optInt(NATIVE_VIDEO_PAUSE_PLAY_PERCENTAGE, 90);
        } catch (Exception e) {
            Logger2.warn(TAG, "#getMadsNativeVideoPausePercentage " + e.getMessage());
            return 90;
        }
    }

    /**
     * Opt-in: false unless allow_stats_mads_preload is explicitly true.
     */
    public static boolean isAllowMadsPreloadStats() {
        try {
            String config = getMadsConfig(AppGlobals.getContext());
            if (TextUtils.isEmpty(config)) {
                return false;
            }
            return new JSONObject(config).optBoolean(ALLOW_STATS_MADS_PRELOAD, false);
        } catch (Exception e) {
            Logger2.warn(TAG, "#isAllowMadsPreloadStats " + e.getMessage());
            return false;
        }
    }

    /**
     * Off unless gzip_request is true; parse failures return false without logging.
     */
    public static boolean isGzipRequestEnabled() {
        try {
            String config = getMadsConfig(AppGlobals.getContext());
            if (TextUtils.isEmpty(config)) {
                return false;
            }
            JSONObject jSONObject = new JSONObject(config);
            if (jSONObject.has(GZIP_REQUEST)) {
                return jSONObject.optBoolean(GZIP_REQUEST, false);
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Defaults to true in every failure case, including malformed JSON.
     */
    public static boolean isJsTagLoadWithBaseUrl() {
        try {
            String config = getMadsConfig(AppGlobals.getContext());
            if (TextUtils.isEmpty(config)) {
                return true;
            }
            return new JSONObject(config).optBoolean(JSTAG_LOAD_WITH_BASE_URL, true);
        } catch (Exception e) {
            Logger2.warn(TAG, "#isJSTagLoadWithBaseUrl " + e.getMessage());
            return true;
        }
    }

    /**
     * Reads ad_advance_info and returns 6 when the value is unset, absent, non-numeric or
     * unparseable; these failures are not logged.
     */
    public static int getAdCacheCount() {
        String stringOrEmpty = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), CONFIG);
        if (TextUtils.isEmpty(stringOrEmpty)) {
            return 6;
        }
        try {
            JSONObject jSONObject = new JSONObject(stringOrEmpty);
            if (jSONObject.has(AD_CACHE_COUNT)) {
                return jSONObject.getInt(AD_CACHE_COUNT);
            }
            return 6;
        } catch (Exception e) {
            return 6;
        }
    }

    /**
     * Computes the result once and caches it in miuiBundleEnabledState. It is enabled only on
     * MIUI, with a non-empty miui_bundle_config whose miui_bundle_enable is true and whose
     * miui_max_ver is not below the numeric MIUI version. Example: version 12 with a max of 11 is
     * disabled, and an absent max means no cap.
     */
    public static boolean isMiuiBundleEnabled() {
        try {
            // After the first result is stored, later calls skip the setting read entirely, so a
            // changed config has no effect until the field is set back to -1.
            if (miuiBundleEnabledState == -1) {
                boolean enabled;
                if (SystemProps.MiuiChecker.isMiui()) {
                    String string = SettingsProxy.getString(AppGlobals.getContext(), MIUI_BUNDLE_CONFIG, "");
                    if (TextUtils.isEmpty(string)) {
                        enabled = false;
                    } else {
                        JSONObject jSONObject = new JSONObject(string);
                        // parseInt throws for a non-numeric version name, and the catch returns
                        // false before any state is stored, so the check runs again on the next
                        // call.
                        enabled = Integer.parseInt(SystemProps.MiuiChecker.getMiuiVersionName()) <= jSONObject.optInt(MIUI_MAX_VER, Integer.MAX_VALUE) ? jSONObject.optBoolean(MIUI_BUNDLE_ENABLE, false) : false;
                    }
                } else {
                    enabled = false;
                }
                if (enabled) {
                    miuiBundleEnabledState = 1;
                } else {
                    miuiBundleEnabledState = 0;
                }
            }
            if (miuiBundleEnabledState == 1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The interstitial getters read full_ad_config, where -1 here means not configured.
     */
    public static int getRewardedTime() {
        try {
            String stringOrEmpty = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), INTERSTITIAL_CONFIG);
            if (TextUtils.isEmpty(stringOrEmpty)) {
                return -1;
            }
            return new JSONObject(stringOrEmpty).optInt(REWARDED_TIME, -1);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns -1 when unset or unparseable, like getRewardedTime.
     */
    public static int getSkipPoint() {
        try {
            String stringOrEmpty = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), INTERSTITIAL_CONFIG);
            if (TextUtils.isEmpty(stringOrEmpty)) {
                return -1;
            }
            return new JSONObject(stringOrEmpty).optInt(SKIP_POINT, -1);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Unlike the other interstitial getters, the default here is 0.
     */
    public static int getClosePoint() {
        try {
            String stringOrEmpty = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), INTERSTITIAL_CONFIG);
            if (TextUtils.isEmpty(stringOrEmpty)) {
                return 0;
            }
            return new JSONObject(stringOrEmpty).optInt(CLOSE_POINT, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * An absent key gives true, but a present key goes through optBoolean with no default, so a
     * value that is neither a boolean nor a true/false string gives false.
     */
    public static boolean isFilterPosIds() {
        String stringOrEmpty = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), CONFIG);
        if (TextUtils.isEmpty(stringOrEmpty)) {
            return true;
        }
        try {
            JSONObject jSONObject = new JSONObject(stringOrEmpty);
            if (jSONObject.has(IS_FILTER_POSIDS)) {
                return jSONObject.optBoolean(IS_FILTER_POSIDS);
            }
            return true;
        } catch (Exception e) {
            Logger2.warn(TAG, "#isFilterPosIds " + e.getMessage());
            return true;
        }
    }

    /**
     * Returns 1 when the setting is unset, the key is absent or parsing fails.
     */
    public static int getInterstitialClickArea() {
        try {
            String config = getMadsConfig(AppGlobals.getContext());
            if (TextUtils.isEmpty(config)) {
                return 1;
            }
            return new JSONObject(config).optInt(INTERSTITIAL_CLICK_AREA, 1);
        } catch (Exception e) {
            Logger2.warn(TAG, "#getInterstitialClickArea " + e.getMessage());
            return 1;
        }
    }

    /**
     * Takes the caller's context instead of AppGlobals, and stays off unless cache_ad_enable is
     * true.
     */
    public static boolean isCacheAdEnabled(Context context) {
        String stringOrEmpty = SettingsProxy.getStringOrEmpty(context, CONFIG);
        try {
            if (TextUtils.isEmpty(stringOrEmpty)) {
                return false;
            }
            JSONObject jSONObject = new JSONObject(stringOrEmpty);
            if (jSONObject.has(CACHE_AD_ENABLE)) {
                return jSONObject.optBoolean(CACHE_AD_ENABLE, false);
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Never returns null, unlike getImpressionMinVisiblePx; its fallback is 1.
     */
    public static Integer getBannerImpressionMinVisiblePx() {
        String config = getMadsConfig(AppGlobals.getContext());
        if (TextUtils.isEmpty(config)) {
            return 1;
        }
        try {
            JSONObject jSONObject = new JSONObject(config);
            if (jSONObject.has(BANNER_IMPRESSION_MIN_PX)) {
                return jSONObject.getInt(BANNER_IMPRESSION_MIN_PX);
            }
            return 1;
        } catch (Exception e) {
            Logger2.warn(TAG, "#getBannerImpressionMinVisiblePx " + e.getMessage());
            return 1;
        }
    }

    /**
     * Uses a 72-hour interval, which a remote interval for str can replace.
     */
    public static boolean isFunctionEnabled(String str) {
        return isFunctionEnabled(str, 72);
    }

    /**
     * An interval of 0 passes the time check at once, unless ad_func_d sets a positive interval
     * for str.
     */
    public static boolean isFunctionEnabledNow(String str) {
        return isFunctionEnabled(str, 0);
    }

    public static boolean isFunctionEnabled(String str, int i) {
        return isFunctionEnabled(str, i, null);
    }

    /**
     * Maps true to interval 0 and false to Integer.MAX_VALUE hours through the three-argument
     * overload.
     */
    public static boolean isFunctionEnabled(String str, boolean z) {
        return isFunctionEnabled(str, -1, Boolean.valueOf(z));
    }

    /**
     * Decides whether function str is enabled. A non-null bool replaces i, then ad_func_d may
     * replace it again with the function's interval and also choose the time base. The function is
     * enabled when the interval is 0 or less, or when more than that many hours have passed since
     * the chosen init time.
     */
    public static boolean isFunctionEnabled(String str, int i, Boolean bool) {
        if (bool != null) {
            // Integer.MAX_VALUE hours converts to a saturated Long.MAX_VALUE in milliseconds,
            // which the elapsed time cannot exceed, so false stays disabled unless a remote
            // interval overrides it.
            i = bool.booleanValue() ? 0 : Integer.MAX_VALUE;
        }
        String string = SettingsProxy.getString(AppGlobals.getContext(), AD_FUNC_D, "");
        long initTime = InitProxy.getInitTime(AppGlobals.getContext());
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONObject jSONObject = new JSONObject(string);
                boolean optBoolean = jSONObject.optBoolean(UPDATE);
                // Only an object stored under str changes anything; a missing entry keeps the
                // passed interval and InitProxy.getInitTime.
                JSONObject optJSONObject = jSONObject.optJSONObject(str);
                if (optJSONObject != null) {
                    i = optJSONObject.optInt(INTERVAL, i);
                    // The function's own update flag falls back to the global one, and when it
                    // resolves to false the time base switches to getSdkInitTime.
                    if (!optJSONObject.optBoolean(UPDATE, optBoolean)) {
                        initTime = InitProxy.getSdkInitTime(AppGlobals.getContext());
                    }
                }
            } catch (Exception e) {
                // The opt calls do not throw, so a JSON parse failure leaves i and initTime as
                // they came in.
                Logger2.errorWithTag(TAG, "#isFunctionEnable" + e.getMessage());
            }
        }
        // Example: i of 72 gives 259,200,000 ms, so an init time 259,200,001 ms ago passes, while
        // one exactly 259,200,000 ms ago does not.
        return i <= 0 || System.currentTimeMillis() - initTime > TimeUnit.HOURS.toMillis((long) i);
    }

    /**
     * Ignores z and returns false.
     */
    public static boolean isFunctionEnabled(boolean z) {
        return false;
    }
}
