/*
 * Strategy provider of type 7 that drives downloads from JSON messages and reports their state to
 * an EventTracker. dispatchJson reads url, name, mode, downloadMode and pkgName. With downloadMode
 * 1 it first registers a per-URL DownloadEngine listener kept in a static map, then starts (mode
 * 1), pauses (mode 2) or reports the current status (mode 3) of that URL. Download totals for a
 * package come from JSON stored in CloudConfigStore under the package name. The other methods
 * delegate to parsers, download checks and the reservation manager, or list booked reservations.
 */
package com.prirato.strategy.base.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.db.AdDatabase;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.CloudConfigStore;
import com.prirato.strategy.base.download.DownloadChecker;
import com.prirato.strategy.base.downloader.DownloadEngine;
import com.prirato.strategy.base.downloader.DownloadRecord;
import com.prirato.strategy.base.state.DownloadItem;
import com.prirato.strategy.base.helper.AdHelper;
import com.prirato.strategy.base.helper.AdJsonParser;
import com.prirato.strategy.base.config2.StrategyManager;
import com.prirato.strategy.base.reserve.ReserveManager;
import com.prirato.strategy.base.download7.DownloadResumer;
import com.prirato.strategy.base.stats2.ReserveInfo;
import com.prirato.strategy.base.cache.CacheCleaner;
import com.prirato.strategy.base.tracking2.EventTracker;
import com.prirato.strategy.base.tracking3.ConfigManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortalJsHandler implements StrategyManager.StrategyProvider {
    /**
     * Maps each URL to the listener last registered for it, so a later message can unregister the
     * older one; the map is shared by all instances.
     */
    private static final Map<String, DownloadEngine.Listener> urlListeners = new ConcurrentHashMap<>();

    @Override
    public void updateConfig(JSONArray array) {
        AdJsonParser.parse(array);
    }

    @Override
    public void dispatchJson(final JSONObject json, final String taskFrom, final EventTracker tracker) {
        final Context context = AppGlobals.getContext();
        // Any exception, such as stored JSON that fails to parse, ends handling silently, and work
        // already done, like listener registration, is kept.
        try {
            final String url = json.optString("url");
            final String name = json.optString("name");
            // Missing fields read as empty strings or 0, so a message without downloadMode does
            // nothing.
            final int mode = json.optInt("mode");
            final int downloadMode = json.optInt("downloadMode");
            final String pkgName = json.optString("pkgName");
            if (downloadMode == 1) {
                // Every call with downloadMode 1, whatever the mode, registers a listener in place
                // of the one an earlier message left for the same url. Each listener forwards only
                // events whose cacheId equals this message's url.
                DownloadEngine.Listener listener = new DownloadEngine.Listener() {
                    @Override
                    public void onProgress(String cacheId, String cacheKey, long totalSize, long completedSize) {
                        // Each callback acts only when a tracker was given and cacheId equals this
                        // message's URL, so events for other downloads are ignored.
                        if (tracker != null && !TextUtils.isEmpty(cacheId) && cacheId.equals(url)) {
                            tracker.onProgress(name, url, totalSize, completedSize);
                        }
                    }

                    @Override
                    public void onPause(String cacheId, String cacheKey, long size) {
                        if (tracker != null && !TextUtils.isEmpty(cacheId) && cacheId.equals(url)) {
                            try {
                                CloudConfigStore cloudConfigStore = new CloudConfigStore(context);
                                // Totals are read from the package's stored status JSON rather
                                // than from the callback's size. If that JSON is missing or cannot
                                // be parsed, the exception is swallowed and no pause is reported.
                                JSONObject statusJson = new JSONObject(cloudConfigStore.getString(pkgName));
                                tracker.onPaused(name, url, statusJson.optLong("total"), statusJson.optLong("completed"));
                            } catch (Exception e) { }
                        }
                    }

                    @Override
                    public void onComplete(String cacheId, String cacheKey, String filePath, long duration) {
                        if (tracker != null && !TextUtils.isEmpty(cacheId) && cacheId.equals(url)) {
                            tracker.onCompleted(name, url);
                        }
                    }

                    @Override
                    public void onFail(String cacheId, String cacheKey, String errorMsg, long duration, String detail) {
                        if (tracker != null && !TextUtils.isEmpty(cacheId) && cacheId.equals(url)) {
                            tracker.onFailed(name, url);
                        }
                    }

                    @Override
                    public void onCancel(String cacheId, String cacheKey) {
                    }

                    @Override
                    public void onStart(String cacheId, String cacheKey, long totalSize, long completedSize) {
                        if (tracker != null && !TextUtils.isEmpty(cacheId) && cacheId.equals(url)) {
                            tracker.onStarted(name, url);
                        }
                    }
                };
                // put returns the listener previously stored for this URL, or null, and that
                // listener is removed from the engine before the new one is added, so this map
                // keeps one listener per URL registered.
                DownloadEngine.listeners.remove(urlListeners.put(url, listener));
                DownloadEngine.addListener(listener);

                // The listener is registered before the mode is checked, so it stays in place even
                // if the mode is unknown or mode 3 later fails.
                if (mode == 1) {
                    DownloadEngine.startTask(url);
                } else if (mode == 2) {
                    DownloadEngine.pause(url);
                } else if (mode == 3 && tracker != null) {
                    // Status queries need a tracker to report to; without one, mode 3 does
                    // nothing.
                    JSONObject statusJson = new JSONObject();
                    DownloadRecord record;
                    int status = -1;
                    // status stays -1 unless the engine knows the URL and has a record for it, in
                    // which case the record's own status is used.
                    if (DownloadEngine.getStatus(url) != -1 && (record = DownloadEngine.getRecord(url)) != null) {
                        status = record.getStatus();
                    }
                    CloudConfigStore cloudConfigStore = new CloudConfigStore(context);
                    String pkg = json.optString("pkgName");
                    String json2 = cloudConfigStore.getString(pkg);
                    // Without stored JSON, the empty object makes total and completed read as 0.
                    if (!TextUtils.isEmpty(json2)) {
                        statusJson = new JSONObject(json2);
                    }
                    // No active download: a positive count stored under the URL marks the URL as
                    // deleted in the "minisite" store. A delete mark, whether new or left from
                    // before, is reported as idle with the name "delete" and clears the stored
                    // package status and count.
                    if (status == -1) {
                        CloudConfigStore cloudFrameStore = new CloudConfigStore(context, "minisite");
                        long count = cloudConfigStore.getLong(url);
                        if (count > 0) {
                            cloudFrameStore.putString(url, "delete");
                        }
                        String deleted = cloudFrameStore.getString(url);
                        // This method never clears the minisite mark, so the mark keeps deciding
                        // later idle reports for the URL.
                        if ("delete".equals(deleted)) {
                            tracker.onIdle("delete", url);
                            cloudConfigStore.remove(pkg);
                            cloudConfigStore.remove(url);
                            if (ConfigManager.getCleanupMode() == 1) {
                                AdDatabase.getInstance(context).removePackage(pkg);
                            }
                        } else {
                            tracker.onIdle(name, url);
                        }
                    } else {
                        // The engine's status code is mapped to a TaskState. Processing and paused
                        // report the stored totals, completed also drops the stored package
                        // status, and other states report nothing.
                        DownloadItem.TaskState downloadStatus = DownloadItem.TaskState.fromCode(status);
                        switch (downloadStatus) {
                            case PROCESSING:
                                tracker.onProgress(name, url, statusJson.optLong("total"), statusJson.optLong("completed"));
                                break;
                            case COMPLETED:
                                tracker.onCompleted(name, url);
                                cloudConfigStore.remove(pkg);
                                break;
                            case ERROR:
                                tracker.onFailed(name, url);
                                break;
                            case PAUSED:
                                tracker.onPaused(name, url, statusJson.optLong("total"), statusJson.optLong("completed"));
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {}
    }

    @Override
    public int getStrategyType() {
        return 7;
    }

    @Override
    public boolean canShow(Context context, AdData adData, boolean force, String mediaUrl) {
        // Delegates to AdHelper.launch tagged "portal", passing force through.
        return AdHelper.launch(context, adData, force, "portal");
    }

    @Override
    public boolean matches(String packageName, String cacheFrom) {
        return DownloadChecker.matches(packageName, cacheFrom);
    }

    @Override
    public boolean matchesKeys(String adId, String campaignId, String unitId) {
        ReserveInfo reserveInfo = ReserveManager.getInstance().getReserveInfo(adId, campaignId, unitId);
        // True when no reservation is found or the reservation is not booked.
        return reserveInfo == null || !reserveInfo.booked;
    }

    @Override
    public JSONArray getJsonArray() {
        JSONArray jsonArray = new JSONArray();
        List<ReserveInfo>list = ReserveManager.getInstance().getAll();
        if (list != null && list.size() >= 0) {
            for (ReserveInfo reserveInfo : list) {
                if (reserveInfo.booked) {
                    // Only booked reservations that are not already downloading, downloaded,
                    // installed, paused or shown as a mini site are listed.
                    switch (reserveInfo.state) {
                        case DOWNLOADING:
                        case DOWNLOADED:
                        case INSTALLED:
                        case DOWNLOAD_PAUSE:
                        case MINI_SITE:
                            break;
                        default:
                            try {
                                // Each entry carries the package name, the md5sum, and the
                                // creative and ad ids converted from strings to ints.
                                JSONObject json = new JSONObject();
                                json.put("package_name", reserveInfo.pkg);
                                json.put("md5sum", reserveInfo.md5sum);
                                // A JSONException drops only this entry; the other entries are
                                // still added.
                                json.put("cid", Integer.parseInt(reserveInfo.creativeId));
                                json.put("ad_id", Integer.parseInt(reserveInfo.adId));
                                jsonArray.put(json);
                            } catch (JSONException e) {
                            }
                    }
                }
            }
        }
        return jsonArray;
    }

    @Override
    public void reset() {
        CacheCleaner.clear();
        DownloadResumer.resumeDownloads();
    }

}
