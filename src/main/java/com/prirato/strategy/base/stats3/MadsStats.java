/*
 * Collects ad-delivery statistics (show, click, follow-up action, preload, resource readiness,
 * deeplink, creative download, retry and load result) into string maps and hands each map to
 * StatsHelper, logging the event id and parameters as it goes. Show and click reports share
 * fillAdParams, which copies many AdData fields, a JSON "exfo" blob and device info into the map.
 * Most reporters catch any exception and only log it, so a failing report never reaches the
 * caller. The creative download start and result reports share the static startTimes map keyed by
 * URL, so a start must be recorded before its result to get a real duration.
 */
package com.prirato.strategy.base.stats3;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad2.AdDataBinder;
import com.prirato.strategy.base.ad2.AdPackageInfo;
import com.prirato.strategy.base.ads.MadsConfig;
import com.prirato.strategy.base.creative.CreativeTypeUtil;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.PackageUtils;
import com.prirato.strategy.base.download.SourceManager;
import com.prirato.strategy.base.feature.FeatureFlags;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.net.BaseUrls;
import com.prirato.strategy.base.sanstats.StatsHelper;
import com.prirato.strategy.base.resource.DownloadConfig;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mads 报表类
 */
public class MadsStats {
    /**
     * Download start times in milliseconds, keyed by creative URL; a repeated start for the same
     * URL overwrites the earlier time. For example, a start stored at 1000 and a result at 1750
     * gives usetime 750.
     */
    public static final HashMap<String, Long> startTimes = new HashMap<>();

    /**
     * 展现上报
     */
    public static void reportShow(AdData adData) {
        // A null adData makes fillAdParams throw NullPointerException; that, and any failure in
        // reportEvent, is caught below and only logged.
        try {
            // LinkedHashMap keeps insertion order, so the logged map lists the ad fields first and
            // gp_version last.
            HashMap<String, String> params = new LinkedHashMap<>();
            fillAdParams(adData, params);
            // 是否GP版本
            params.put("gp_version", PackageUtils.getGpVersion(AppGlobals.getContext()));
            // 上报
            reportEvent(AppGlobals.getContext(), "Mads_Show", params);
        } catch (Exception e) {
            Logger2.error("Stats.Mads", "statsMadsShow error : " + e.getMessage());
        }
    }

    /**
     * 点击上报
     *
     * @param result 点击结果
     */
    public static void reportClick(int result, int trig, AdData adData, String sourceType, long showDuration) {
        // Click fields are added after the shared ad fields, so a key from fillAdParams would be
        // overwritten if the same key were reused here.
        try {
            HashMap<String, String> params = new LinkedHashMap<>();
            fillAdParams(adData, params);
            // 结果
            params.put("result", result + "");
            // showDuration is reported as passed in; no unit conversion happens here.
            params.put("duration", showDuration + "");
            params.put("trig", trig + "");
            // sourceType may be null; HashMap accepts null values, so a null is passed on as-is.
            params.put("sourcetype", sourceType);

            // 上报
            reportEvent(AppGlobals.getContext(), "Mads_Click", params);
        } catch (Exception e) {
            Logger2.error("Stats.Mads", "statsMadsClick error : " + e.getMessage());
        }
    }

    /**
     * Mads 添加后续事件统计
     *
     * @param result     结果
     * @param adData     adData
     * @param sourceType 来源类型
     * @param effectType 效果类型
     */
    public static void reportAction(int result, AdData adData, String sourceType, int effectType) {
        // Builds its own smaller map instead of calling fillAdParams: no tm, pkgName, exfo or
        // device info, and ad_cache is a top-level key here rather than inside the exfo JSON.
        try {
            HashMap<String, String> params = new LinkedHashMap<>();
            params.put("ad_id", adData.getAdId());
            params.put("result", result + "");
            params.put("placement_id", adData.getSourceTag());
            params.put("creative_id", adData.getCreativeName());
            params.put("dtp", adData.getCycleCount() + "");
            params.put("did", adData.getBindCount() + "");
            params.put("sourcetype", sourceType);
            params.put("effect_type", effectType + "");
            params.put("offline", adData.isOffline() ? "1" : "0");
            params.put("rid", adData.getAppId());
            params.put("sid", adData.getLandingHost());
            params.put("ad_cache", adData.getCacheVersion());
            //上报
            reportEvent(AppGlobals.getContext(), "Mads_Action", params);
        } catch (Exception e) {
            Logger2.error("Stats.Mads", "statsMadsAction error : " + e.getMessage());
        }
    }

    /**
     * Mads预加载开始上报
     */
    public static void reportPreloadStart(@NonNull Context context, int placementIdsSize) {
        // The preload reports depend on the MadsConfig switch and have no try/catch, so an
        // exception from StatsHelper reaches the caller.
        if (!MadsConfig.isAllowMadsPreloadStats()) {
            Logger2.verbose("Stats.Mads", "#statsAdPreloadStart cloud config not allow to stats");
            return;
        }
        // A plain HashMap is used here, so the key order in the log is not fixed.
        HashMap<String, String> params = new HashMap<>();
        params.put("idsSize", placementIdsSize + "");
        reportEvent(context, "Mads_Preload_Start", params);
    }

    public static void reportPreloadResult(@NonNull Context context, @NonNull String loadId, List<String> succeededPlacementIds) {
        if (!MadsConfig.isAllowMadsPreloadStats()) {
            Logger2.verbose("Stats.Mads", "#statsAdPreloadResult cloud config not allow to stats");
            return;
        }

        // A null or empty loadId drops the result event silently, and only after the config check
        // has passed.
        if (TextUtils.isEmpty(loadId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("adsHonorId", loadId);
        // The list is sent through toString, so a standard list of p1 and p2 becomes "[p1, p2]",
        // and a missing list becomes the literal text "null".
        params.put("succeed_ids", succeededPlacementIds == null ? "null" : succeededPlacementIds.toString());
        reportEvent(context, "Mads_Preload_Result", params);
    }


    /**
     * 随机上报接口
     */
    public static void reportRandomEvent(Context context, String eventId, HashMap<String, String> params) {
        // Sends through StatsHelper's random-event path rather than onEvent; the log line that
        // follows throws if params is null.
        StatsHelper.onRandomEvent(context, eventId, params);
        Logger2.debug("Stats.Mads", "#onRandomEvent[" + eventId + "]  Info = " + params.toString());
    }

    /**
     * 资源准备状态上报
     *
     * @param resStatus    资源状态
     * @param placementId  广告位id
     * @param adId         广告id
     * @param creativeId   创意id
     * @param isNewCidType 是否离线
     * @param fromDB       资源状态来源
     */
    public static void reportResReadyStatus(boolean resStatus, String placementId, String adId, String creativeId, boolean isNewCidType, String fromDB) {
        // Any exception while building or sending is caught and logged, so readiness reporting
        // never throws.
        try {
            HashMap<String, String> params = new LinkedHashMap<>();
            params.put("result", resStatus ? "1" : "0");
            params.put("placement_id", placementId);
            params.put("ad_id", adId);
            params.put("creative_id", creativeId);
            params.put("if_offline", isNewCidType ? "1" : "0");
            params.put("type", fromDB);

            // 随机上报
            reportRandomEvent(AppGlobals.getContext(), "Mads_ResReadyStatus", params);
        } catch (Exception e) {
            Logger2.error("Stats.Mads", "statsMadsResultFormDB error : " + e.getMessage());
        }
    }

    /**
     * 深度链接结果上报
     */
    public static void reportDeeplinkResult(String rid,
                                            String adId,
                                            String pid,
                                            String placementId,
                                            String creativeId,
                                            String type,
                                            String deeplinkResult,
                                            String failReason,
                                            String pkgName,
                                            String deeplinkUrl) {
        try {
            HashMap<String, String> params = new LinkedHashMap<>();
            params.put("rid", rid);
            params.put("ad_id", adId);
            params.put("pid", pid);
            params.put("placement_id", placementId);
            params.put("creativeid", creativeId);
            params.put("deeplink_portal", type);
            params.put("deeplink_result", deeplinkResult);
            params.put("fail_reason", failReason);
            // tm is the time of the report, not the time of the deeplink attempt.
            params.put("tm", System.currentTimeMillis() + "");
            params.put("pkgName", pkgName);
            params.put("deeplinkurl", deeplinkUrl);

            // 上报
            reportEvent(AppGlobals.getContext(), "Mads_Deeplink_Result", params);
        } catch (Exception e) {
            Logger2.error("Stats.Mads", "statsDeepLinkResult error : " + e.getMessage());
        }
    }

    /**
     * js广告数据上报
     */
    public static void reportJsTag(String eventId, HashMap<String, String> param) {
        // Passes the caller's map straight through with no fields added, so the caller fully
        // decides the event's parameters.
        try {
            reportEvent(AppGlobals.getContext(), eventId, param);
        } catch (Exception e) {
            Logger2.error("Stats.Mads", "statsForJsTag error : " + e.getMessage());
        }
    }


    /**
     * 统计创意下载开始
     */
    public static void reportCreativeDownStart(HashMap<String, String> params) {
        // params must be non-null, because isEmpty is called on it; an empty map means no event
        // and no recorded start time.
        if (params.isEmpty()) {
            return;
        }

        // When creative stats are disabled no start time is recorded; if the flag turns on before
        // the result is reported, that result gets usetime -1.
        if (!DownloadConfig.isCreativeDownloadStatsEnabled()) {
            return;
        }

        // The start time must be stored before the result report for the same URL, because
        // elapsedSince reads it from startTimes.
        recordStartTime(params.get("url"));
        // Writes into the caller's map, so the caller sees source_batch added after the call.
        params.put("source_batch", SourceManager.SESSION_ID);
        reportEvent(AppGlobals.getContext(), "Mads_CreativeDownStart", params);
    }

    /**
     * 统计创意下载结果
     */
    public static void reportCreativeDownResult(HashMap<String, String> params) {
        // Unlike the start report, a null map is tolerated here; an empty map is still reported.
        if (params == null) {
            return;
        }
        if (!DownloadConfig.isCreativeDownloadStatsEnabled()) {
            return;
        }
        // Returns -1 when no start was recorded for this URL, e.g. when the result arrives without
        // a matching start.
        long useTime = elapsedSince(params.get("url"));
        params.put("usetime", useTime + "");
        params.put("source_batch", SourceManager.SESSION_ID);
        reportEvent(AppGlobals.getContext(), "Mads_CreativeDownResult", params);
    }

    /**
     * 资源重试结果统计
     */
    public static void reportRetryResult(boolean result, String placementId, String adId, String creativeId,
                                         long duration) {
        try {
            HashMap<String, String> params = new LinkedHashMap<>();
            params.put("result", result ? "1" : "0");
            params.put("placement_id", placementId);
            params.put("ad_id", adId);
            params.put("creative_id", creativeId);
            // duration is treated as a start timestamp, not a length: a start of 5000 with a
            // current time of 8200 reports 3200. Math.abs keeps the value non-negative if the
            // clock moved backwards.
            params.put("duration", Math.abs(System.currentTimeMillis() - duration) + "");

            reportEvent(AppGlobals.getContext(), "Mads_ResRetryResult", params);
        } catch (Exception e) {
            Logger2.error("Stats.Mads", "statsMadsRetryResult error : " + e.getMessage());
        }
    }

    /**
     * 上报广告请求结果
     */
    public static void reportLoadResult(boolean success, String placementId,
                                        String rid, String sid,
                                        boolean hasFill, int retCode,
                                        String msg, String portal,
                                        long duration) {

        // Delegates with "-2" as the adData text that reportLoadResultDetail hands to
        // StatsHelper.addDeviceInfo.
        reportLoadResultDetail(success, placementId, rid, sid,
                hasFill, retCode, msg, portal,
                duration, "-2");
    }

    /**
     * 上报广告请求结果
     */
    public static void reportLoadResultDetail(boolean success, String placementId,
                                              String rid, String sid,
                                              boolean hasFill, int retCode,
                                              String msg, String portal,
                                              long duration, String adData) {
        // Any exception, including one from BaseUrls.getHost or addDeviceInfo, is caught and
        // logged.
        try {
            HashMap<String, String> params = new LinkedHashMap<>();
            params.put("success", success + "");
            params.put("placement_id", placementId);
            params.put("has_fill", hasFill + "");
            params.put("ret_code", retCode + "");
            params.put("msg", msg);
            params.put("host", BaseUrls.getHost());
            params.put("portal", portal);
            params.put("duration", duration + "");
            params.put("rid", rid);
            params.put("sid", sid);
            // Device fields are added through StatsHelper using the adData string, after the
            // request fields are already in the map.
            StatsHelper.addDeviceInfo(adData, params);
            reportEvent(AppGlobals.getContext(), "Mads_LoadResult", params);
        } catch (Exception e) {
            Logger2.error("Stats.Mads", "statsMadsResult error : " + e.getMessage());
        }
    }

    /**
     * A null url is accepted, because HashMap allows one null key.
     */
    public static void recordStartTime(String url) {
        startTimes.put(url, System.currentTimeMillis());
    }

    /**
     * The containsKey check avoids unboxing a missing entry; every stored value is a non-null Long
     * from recordStartTime.
     */
    public static long elapsedSince(String url) {
        if (!startTimes.containsKey(url)) {
            return -1;
        }

        // Measured with the wall clock, so a clock change between start and result can give a
        // negative value.
        return System.currentTimeMillis() - startTimes.get(url);
    }

    /**
     * 填充广告数据
     */
    public static void fillAdParams(AdData adData, HashMap<String, String> params) {
        // 广告 id
        params.put("ad_id", adData.getAdId());
        // 广告包名
        AdPackageInfo pkgInfo = adData.getProductInfo();
        // An ad without product info reports an empty package name rather than a missing key.
        params.put("pkgName", pkgInfo != null ? pkgInfo.getPackageName() : "");
        // 广告位标识
        params.put("pid", adData.getSourceTag());
        // pid and placement_id carry the same source tag under two key names.
        params.put("placement_id", adData.getSourceTag());
        // 创意id
        params.put("creative_id", adData.getCreativeName());
        // jstag 或者 native
        params.put("adtype", AdDataBinder.isJsTag(adData) ? "jstag" : "native");
        //时间
        params.put("tm", System.currentTimeMillis() + "");
        // rid and sid come from the app id and the landing host.
        params.put("rid", adData.getAppId());
        params.put("sid", adData.getLandingHost());
        params.put("dtp", adData.getCycleCount() + "");
        params.put("did", adData.getBindCount() + "");
        // cpi 参数
        params.put("cpiparam", adData.getImpTrackerText());
        //是否是离线广告
        params.put("offline", adData.isOffline() ? "1" : "0");
        // 落地页状态 0=无 1=开启 2=关闭
        params.put("lpstatus", adData.getCreativeMeta() == null ? "0" : (adData.getCreativeMeta().isEnabled() ? "1" : "2"));
        // 广告样式
        params.put("formatid", adData.getCreativeLevel() + "");
        // 创意型广告：创意类型
        params.put("creative_type", CreativeTypeUtil.getCreativeType(adData));
        // Device info is keyed off the landing page tag here, while reportLoadResultDetail uses
        // the adData string it is given.
        StatsHelper.addDeviceInfo(adData.getLandingPageTag(), params);
        // All exfo fields go into one JSON object that is stored as a single string value.
        JSONObject extInfo = new JSONObject();
        try {
            // If any put throws JSONException, the catch below swallows it and the exfo key is
            // left out of params entirely, because params.put comes after all the JSON puts.
            extInfo.put("amp_app_id", adData.getProductId());
            // 跳转行为
            int actionType = adData.getActionType();
            // 开启xz
            boolean enableOpenInnerByXz = MadsConfig.isFunctionEnabled("c_d", !FeatureFlags.isEnabled());
            // jump_type and open_inner_xz are stored as strings, not as a JSON number and boolean.
            extInfo.put("jump_type", String.valueOf(actionType));
            extInfo.put("open_inner_xz", enableOpenInnerByXz ? "true" : "false");
            // The cache version sits inside exfo here, while reportAction sends it as a top-level
            // key.
            extInfo.put("ad_cache", adData.getCacheVersion());
            // 扩展信息
            params.put("exfo", extInfo.toString());
        } catch (JSONException ignored) {
        }
    }

    /**
     * Every non-random event goes through this method: it sends first, then logs, so a null params
     * map throws only after StatsHelper.onEvent has been called.
     */
    public static void reportEvent(Context context, String eventId, HashMap<String, String> params) {
        StatsHelper.onEvent(context, eventId, params);
        Logger2.debug("Stats.Mads", "#onEvent[" + eventId + "] " + params.toString());
    }
}
