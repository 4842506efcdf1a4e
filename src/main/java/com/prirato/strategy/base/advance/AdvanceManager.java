/*
 * Runs the advance preloading and cleanup of the ad cache. preloadAdvanceAds checks the network, a
 * minimum interval and a per-activity retry gate. It then picks position ids, tagged as offline or
 * cache depending on whether cache ads are enabled. preloadAndSaveAds splits those ids into
 * batches and requests each batch on a background task, reporting every outcome and passing
 * responses to CreativeTypeUtil. Creative downloads for stored ads sit behind their own gate, and
 * cleanupAdCache deletes stale, purged and expired ads, recording each deletion in a JSON stat
 * object. The static lastPreloadTime is shared state between calls.
 */
package com.prirato.strategy.base.advance;

import android.text.TextUtils;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad2.AdRequest;
import com.prirato.strategy.base.ad2.AdRequestType;
import com.prirato.strategy.base.ad2.AdSourceType;
import com.prirato.strategy.base.ad2.CacheType;
import com.prirato.strategy.base.ad2.RequestListener;
import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.ad4.Task2;
import com.prirato.strategy.base.ad4.TaskExecutor;
import com.prirato.strategy.base.ads.MadsConfig;
import com.prirato.strategy.base.creative.CreativeTypeUtil;
import com.prirato.strategy.base.database.MadsDatabase;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.AppendingMap;
import com.prirato.strategy.base.device2.CloudConfigStore;
import com.prirato.strategy.base.device2.NetworkUtils;
import com.prirato.strategy.base.download2.AdvanceConfig;
import com.prirato.strategy.base.applist.RetryGate;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.stats.AdStats;
import com.prirato.strategy.base.stats3.MadsStats;
import com.prirato.strategy.base.trace.TraceUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class AdvanceManager {

    /**
     * Lazily created by getInstance; it is public, so code outside the class can read or replace
     * it.
     */
    public static AdvanceManager instance;

    /**
     * Wall-clock millis when a preload last issued requests; zero means no preload yet, which
     * disables the interval check in preloadAdvanceAds.
     */
    public static long lastPreloadTime;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static AdvanceManager getInstance() {
        if (instance == null) {
            synchronized (AdvanceManager.class) {
                if (instance == null) {
                    instance = new AdvanceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Offline ids are appended first, then cache ids; null lists are skipped, and an id present in
     * both lists gets two appendValue calls with different type values.
     */
    public final AppendingMap<String> buildPosTypeMap(List<String> offlineIds, List<String> cacheIds) {
        AppendingMap<String> posTypeMap = new AppendingMap<>();

        if (null != offlineIds) {
            for (String offlineId : offlineIds) {
                posTypeMap.appendValue(offlineId, CacheType.OFFLINE.getValue());
            }
        }

        if (null != cacheIds && cacheIds.size() > 0) {
            for (String cacheId : cacheIds) {
                posTypeMap.appendValue(cacheId, CacheType.CACHE.getValue());
            }
        }
        return posTypeMap;
    }

    /**
     * Accumulates removed ids as a semicolon-separated string under "del_" plus the type, e.g.
     * type 1 holding "a" plus adId "b" gives "del_1":"a;b". A null adStat starts a new object, and
     * on an exception null is returned, so the caller's next call starts over.
     */
    public final JSONObject addRemoveAd(JSONObject adStat, int type, String adId) {
        try {
            if (adStat == null) {
                adStat = new JSONObject();
            }

            // 追加记录
            String typeStr = "del_" + type;
            // The empty default makes the first id for a type stand alone, without a leading
            // separator.
            String origAd = adStat.optString(typeStr, "");
            origAd = TextUtils.isEmpty(origAd) ? adId : origAd + ";" + adId;

            // 更新记录
            adStat.put(typeStr, origAd);
            return adStat;
        } catch (Exception e) {
            // ignore this
            Logger2.warn("Advance.Manager", "#addRemoveAd: " + e.getMessage());
        }
        return null;
    }

    public void preloadOnConfigUpdate() {
        // Passing true bypasses the interval check and both retry gates, so a config change always
        // re-reads the position ids.
        preloadAdvanceAds("ConfigUpdate", true);
    }

    public static void downloadAdvanceAdsResource(boolean isForce, String activity) {
        RetryGate gate = AdvanceConfig.getDownloadGate(AppGlobals.getContext());
        // The gate limits how often creatives are downloaded; isForce skips it.
        if (gate.isExpired() || isForce) {
            // 时间窗控制
            List<AdData> luckyAds = MadsDatabase.getInstance().listAllMadsAds();
            if (luckyAds == null || luckyAds.size() == 0) {
                Logger2.debug("Advance.Manager", "#downloadAdvanceAdsResource return for adsList is null");
            } else {
                TraceUtils.beginSection(AppGlobals.getContext(), "advance_download_resources");
                // 遍历，将所有待缓存广告进行素材下载
                for (AdData ad : luckyAds) {
                    CreativeTypeUtil.downloadAdResources(ad);
                }
                TraceUtils.endSection(AppGlobals.getContext(), "advance_download_resources");
            }
            // The result is recorded even when nothing was downloaded, as false when the list was
            // null or empty.
            gate.recordResult(luckyAds != null && !luckyAds.isEmpty());
        }
    }

    /**
     * Yields "OFFLINE_", "CACHE", "OFFLINE_CACHE" or an empty string, depending on which lists
     * have entries.
     */
    public static String buildPosTypeLabel(List<String> mOfflinePosIds, List<String> mCachePosIds) {
        String posTypeLabel = "";
        if (mOfflinePosIds != null && !mOfflinePosIds.isEmpty()) {
            posTypeLabel += "OFFLINE_";
        }
        if (mCachePosIds != null && !mCachePosIds.isEmpty()) {
            posTypeLabel += "CACHE";
        }
        return posTypeLabel;
    }

    public final void preloadAndSaveAds(final AppendingMap<String> posTypeMap, final int type, final List<String> offlinePosIds) {
        MadsStats.reportPreloadStart(AppGlobals.getContext(), posTypeMap.size());
        // The batch size depends on the request type; the size check below means any value of 1 or
        // less gives one id per batch.
        int requestSize = AdvanceConfig.getRequestSize(type);
        final List<List<String>> batches = new ArrayList<>();
        List<String> posIdBatch = new ArrayList<>();
        Set<Map.Entry<String, String>> entries = posTypeMap.entrySet();
        StringBuilder infoBuilder = new StringBuilder();
        infoBuilder.append("preloadAndSaveAds ");
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            posIdBatch.add(entry.getKey().toString());
            // Full batches are copied out before clearing, e.g. five ids with size 2 give [a,b],
            // [c,d], and [e] is added after the loop.
            if (posIdBatch.size() >= requestSize) {
                batches.add(new ArrayList<String>(posIdBatch));
                posIdBatch.clear();
            }
            infoBuilder.append("[PosId=").append(entry.getKey()).append(" posType=").append(entry.getValue()).append("]");
        }
        if (Logger2.isDebugEnabled()) {
            Logger2.debug("Advance.Manager", infoBuilder.toString());
        }
        if (!posIdBatch.isEmpty()) {
            batches.add(new ArrayList<String>(posIdBatch));
        }

        // All batches are requested one after another inside this single task, off the caller's
        // thread.
        TaskExecutor.getInstance().execute(new Task2("Advance.preloadAndSaveAds") {

            @Override
            public void doWork() {
                TraceUtils.beginSection(AppGlobals.getContext(), "advance_get_ads");
                for (final List<String> posIds : batches) {
                    try {
                        final long startTime = System.currentTimeMillis();

                        // Joins ids with a trailing underscore, e.g. [a,b] becomes "a_b_", which
                        // is the id string used in the load stats.
                        StringBuffer posIdsBuffer = new StringBuffer();
                        for (String id : posIds) {
                            posIdsBuffer.append(id).append("_");
                        }

                        Logger2.debug("Advance.Manager", "-------start request: " + posIds.toString());

                        // A new id for each batch ties its load stats and its response handling
                        // together.
                        final String requestID = UUID.randomUUID().toString();
                        AdRequest.Builder requestBuilder = new AdRequest.Builder(AppGlobals.getContext(), posIds, posTypeMap);
                        requestBuilder.setAdType(type);
                        requestBuilder.setAdLoadCount(MadsConfig.getAdLoadCount(type));
                        requestBuilder.setTimeouts(MadsConfig.getAdvanceConnectTimeout(), MadsConfig.getAdvanceReadTimeout());
                        requestBuilder.setRequestId(requestID);
                        // request returns the response body; failures are reported only through
                        // onFailure, and success is reported below from the returned content, so
                        // onResponse has nothing to do.
                        String content = requestBuilder.build().request(new RequestListener() {

                            @Override
                            public void onResponse(String valid) {
                            }

                            @Override
                            public void onFailure(String type, String errorMessage) {
                                long costTimes = System.currentTimeMillis() - startTime;
                                AdError2 mAdError = AdError2.UNKNOWN_ERROR;
                                // Maps the failure category to an error code; any unrecognised
                                // string stays UNKNOWN_ERROR.
                                switch (type) {
                                case "Network":
                                    mAdError = AdError2.NETWORK_ERROR;
                                    break;

                                case "Server":
                                    mAdError = AdError2.SERVER_ERROR;
                                    break;

                                case "BUILD":
                                    mAdError = AdError2.INTERNAL_ERROR;
                                    break;

                                case "UNKNOWN":
                                default:
                                    break;
                                }
                                // The stats call depends on the cache flag, matching the success
                                // path below.
                                if (MadsConfig.isCacheAdEnabled(AppGlobals.getContext())) {
                                    AdStats.reportAdvanceLoad(requestID, "false", mAdError.getErrorMessage(), "", posIds.toString(), posIdsBuffer.toString(),
                                            mAdError.getCode(), errorMessage, costTimes, "advance");
                                } else {
                                    MadsStats.reportLoadResult(false, posIdsBuffer.toString(), requestID, requestID, false, mAdError.getCode(),
                                            errorMessage, "advance", costTimes);
                                }
                            }
                        });

                        if (TextUtils.isEmpty(content)) {
                            // An empty response skips this batch only; the listener has reported it.
                            continue;
                        }

                        // A body that is not valid JSON throws here, so no success stat is sent
                        // and the catch below reports the batch instead.
                        JSONObject json = new JSONObject(content);

                        long costTimes = System.currentTimeMillis() - startTime;
                        if (MadsConfig.isCacheAdEnabled(AppGlobals.getContext())) {
                            AdStats.reportAdvanceLoad(requestID, "true", "", "", posIds.toString(), posIdsBuffer.toString(), HttpURLConnection.HTTP_OK, "",
                                    costTimes, "advance");
                        } else {
                            MadsStats.reportLoadResult(true, posIdsBuffer.toString(), requestID, requestID, true, HttpURLConnection.HTTP_OK, "", "advance",
                                    costTimes);
                        }

                        // Tells the response handler whether this preload was split into several
                        // requests.
                        boolean alarm = batches.size() > 1;
                        CreativeTypeUtil.handleAdResponse(offlinePosIds, json, AdSourceType.ADVANCE, requestID, alarm, new CreativeTypeUtil.ResultCallback() {
                            @Override
                            public void onResult(List<String> postionIds) {
                                // Reports the ids that were requested alongside the ids the
                                // handler produced from the response.
                                MadsStats.reportPreloadResult(AppGlobals.getContext(), Arrays.toString(posIds.toArray()), postionIds);
                            }
                        });
                    } catch (Exception e) {
                        // The try block's buffer is out of scope here, so the id string is
                        // rebuilt; a null id list marks the batch as failed and the loop moves on
                        // to the next batch.
                        StringBuffer posIdsBuffer = new StringBuffer();
                        for (String id : posIds) {
                            posIdsBuffer.append(id).append("_");
                        }
                        MadsStats.reportPreloadResult(AppGlobals.getContext(), posIdsBuffer.toString(), (List<String>) null);
                    }
                }

                TraceUtils.endSection(AppGlobals.getContext(), "advance_get_ads");
            }
        });
    }

    public void preloadAdvanceAds(String activity, boolean isForce) {
        Logger2.debug("Advance.Manager", "#preloadAdvanceAds action:" + activity);

        boolean isCacheEnabled = MadsConfig.isCacheAdEnabled(AppGlobals.getContext());
        // Cache mode and advance mode use different request types, and that type also selects the
        // batch size and load count.
        int type = isCacheEnabled ? AdRequestType.CACHEAD.getValue() : AdRequestType.ADVANCE.getValue();
        if (!NetworkUtils.isNetworkReady(AppGlobals.getContext())) {
            AdStats.reportAdvanceEvent(AppGlobals.getContext(), "network", "", type, activity);
            return;
        }

        // abs treats a clock moved backwards like elapsed time, e.g. with a 60000 ms interval a
        // preload 10 s after the last one is skipped either way.
        if (!isForce && lastPreloadTime != 0 && Math.abs(System.currentTimeMillis() - lastPreloadTime) < AdvanceConfig.getPreloadInterval()) {
            AdStats.reportAdvanceEvent(AppGlobals.getContext(), "preload too frequency", "", type, activity);
            Logger2.debug("Advance.Manager", "advance preload is too frequently");
            return;
        }

        // 时间窗控制
        downloadAdvanceAdsResource(false, activity);

        List<String> mOfflinePosIds = null;
        List<String> mCachePosIds = null;

        // 距离上次请求大于指定的时间，并且满足条件时启动请求流程
        if (isCacheEnabled) {
            RetryGate gate = AdvanceConfig.getCacheGate(AppGlobals.getContext(), activity);
            if (gate.isExpired() || isForce) {
                // Both modes read the same id config; buildPosTypeMap tags the ids as CACHE here
                // and as OFFLINE in the other branch.
                mCachePosIds = MadsConfig.getOfflinePosIdsConfig();
                Logger2.debug("Advance.Manager", "Balancer cache posIds size is: " + mCachePosIds.size());
                // The gate is marked successful as soon as the ids are read, before any request is
                // made.
                gate.recordResult(true);
            }
        } else {
            RetryGate gate = AdvanceConfig.getOfflineGate(AppGlobals.getContext(), activity);
            if (gate.isExpired() || isForce) {
                mOfflinePosIds = MadsConfig.getOfflinePosIdsConfig();
                Logger2.debug("Advance.Manager", "Balancer offline posIds size is: " + mOfflinePosIds.size());
                gate.recordResult(true);
            }
        }

        // Stays null in cache mode, so the response handler only receives offline ids.
        final List<String> offlinePosIds = mOfflinePosIds;
        AppendingMap<String> posTypeMap = buildPosTypeMap(mOfflinePosIds, mCachePosIds);
        // An empty map means the gate had not expired or the config was empty; both cases are
        // reported as "frequency".
        if (posTypeMap.isEmpty()) {
            AdStats.reportAdvanceEvent(AppGlobals.getContext(), "frequency", "", type, activity);
        } else {
            final String posTypeLabel = buildPosTypeLabel(mOfflinePosIds, mCachePosIds);
            AdStats.reportAdvanceEvent(AppGlobals.getContext(), "none", posTypeLabel, type, activity);
            // Set before the background requests run, so the interval counts from when the preload
            // started, whatever its outcome.
            lastPreloadTime = System.currentTimeMillis();
            preloadAndSaveAds(posTypeMap, type, offlinePosIds);
        }
    }

    /**
     * Each removal type gets its own code in the stat object: 1 stale position, 2 purged cache
     * position, 3 purged ad id, 4 forced offline cleanup, 5 expired offline ad.
     */
    public void cleanupAdCache() {
        TaskExecutor.getInstance().execute(new Task2() {
            @Override
            public void doWork() {
                try {
                    JSONObject stat = null;

                    // 计算出所有过期的资源位，并从数据库删除，同时记录
                    List<String> staleIds = AdvanceConfig.getStalePosIds();
                    for (String staleId : staleIds) {
                        // Only a positive removal count records the id, so ids with nothing stored
                        // leave no entry.
                        int ret = MadsDatabase.getInstance().removeAdsForPosId(staleId);
                        if (ret > 0) {
                            stat = addRemoveAd(stat, 1, "" + staleId);
                        }
                    }

                    // 删除包含指定广告位的广告缓存，同时记录
                    List<String> cachePosIds = AdvanceConfig.getCachePosIdsToPurge();
                    for (String posId : cachePosIds) {
                        int ret = MadsDatabase.getInstance().removeCachedAd(posId);
                        if (ret > 0) {
                            stat = addRemoveAd(stat, 2, "" + posId);
                        }
                    }
                    // Runs after the loop for every listed position, whether or not any ads were
                    // removed for it.
                    MadsDatabase.getInstance().clearPosIds(cachePosIds);

                    // 删除指定ID的广告缓存，同时记录
                    List<String> delAdIds = AdvanceConfig.getAdIdsToPurge();
                    for (String delAdId : delAdIds) {
                        int ret = MadsDatabase.getInstance().removeAdsWithKey(delAdId);
                        if (ret > 0) {
                            stat = addRemoveAd(stat, 3, "" + delAdId);
                        }
                    }

                    // 根据离线缓存信息，删除过期的离线广告缓存
                    // forceDeleteAll参数为true表示删除所有离线广告缓存
                    // 否则根据每个缓存的离线缓存信息来判断是否过期
                    boolean forceDeleteAll = AdvanceConfig.isCleanupForced();
                    long deleteBefTime = AdvanceConfig.getCleanupDeadline();
                    // && binds tighter than ||, so this means forced, or a non-zero deadline that
                    // has passed; a deadline of 0 never triggers cleanup unless forced.
                    if (forceDeleteAll || deleteBefTime != 0 && deleteBefTime <= System.currentTimeMillis()) {
                        List<AdData> cachedAds = MadsDatabase.getInstance().getOfflineAds();
                        for (AdData ad : cachedAds) {
                            // When not forced, an ad is kept if its own offline deadline is at or
                            // after the configured deadline. Only ads whose deadline is
                            // earlier than deleteBefTime are deleted.
                            if (!forceDeleteAll && ad.getOfflineInfo().getDeadline() >= deleteBefTime) { // 按缓存的离线信息中的截止日期来判断
                                continue;
                            }
                            // Deletion uses the ad's own id, so all stored rows with that key go.
                            int ret = MadsDatabase.getInstance().removeAdsWithKey(ad.getAdId());
                            if (ret > 0) {
                                stat = addRemoveAd(stat, forceDeleteAll ? 4 : 5, "" + ad.getAdId());
                            }
                        }
                    }

                    // 获取配置中的广告缓存开关,本地保存一份做比较判断
                    CloudConfigStore json = new CloudConfigStore(AppGlobals.getContext(), "advance_setting");
                    // The locally stored switch defaults to false, so on first run an enabled
                    // config counts as a change.
                    boolean switchValue = json.getBoolean("enable_ad_cache", false);
                    boolean configSwitch = MadsConfig.isCacheAdEnabled(AppGlobals.getContext());
                    Logger2.debug("Advance.Manager", "enableCache = " + switchValue + "; config = " + configSwitch);
                    // 若字段值一致无需清除(异或)
                    if (switchValue ^ configSwitch) {
                        json.putBoolean("enable_ad_cache", configSwitch);
                        // 修改数据表缓存字段为新的值
                        MadsDatabase.getInstance().clearCompletedAds(!configSwitch);
                        // 若当前活动为关闭广告缓存，则清除所有已有数据
                        if (!configSwitch) {
                            MadsDatabase.getInstance().clearAll();
                        }
                    }

                    // Nothing is reported when no removal was recorded, either because nothing was
                    // removed or because addRemoveAd failed.
                    if (stat != null) {
                        AdStats.reportAdvanceStatus(AppGlobals.getContext(), "1", stat.toString());
                    }
                } catch (Exception e) {
                    // Any exception stops the remaining steps; earlier deletions stay, and the
                    // status "0" carries the exception message.
                    AdStats.reportAdvanceStatus(AppGlobals.getContext(), "0", e.getMessage());
                }
            }
        });
    }
}
