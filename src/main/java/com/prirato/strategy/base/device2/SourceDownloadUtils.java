/*
 * Checks whether an ad's creative media is cached and starts downloads for it, using SourceManager
 * for its own downloads and Glide's disk cache for single files. The Glide helpers (downloadFile,
 * isUrlCached and the methods built on them) block the calling thread until the request finishes,
 * fails or times out. Batch downloads pass a JSON tag from buildAdJson together with the shared
 * adStatisticListener, which parses that tag back from the task extras into report fields.
 * getBlockReason combines the cache checks into one verdict: whether the ad can be shown, and
 * which media type failed.
 */
package com.prirato.strategy.base.device2;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Pair;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad2.AdDataBinder;
import com.prirato.strategy.base.ad2.AdPackageInfo;
import com.prirato.strategy.base.ad2.AdSettings;
import com.prirato.strategy.base.ad2.CreativeMeta;
import com.prirato.strategy.base.ads.MadsConfig;
import com.prirato.strategy.base.download.LoadCallback;
import com.prirato.strategy.base.download.ProgressCallback;
import com.prirato.strategy.base.download.SourceManager;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.nh.AdUrlResolver;
import com.prirato.strategy.base.stats3.MadsStats;
import com.prirato.strategy.base.stats3.StatsCommon;
import com.prirato.strategy.base.task.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SourceDownloadUtils {

    /**
     * SourceManager is asked first; only when it reports nothing does this fall back to a blocking
     * cache-only Glide lookup.
     */
    public static boolean isUrlAvailable(String url) {
        return SourceManager.isAvailable(url) || isUrlCached(url);
    }

    /**
     * Goes through downloadFile at normal priority, so a URL that is not in the cache is fetched
     * from the network. The call returns the file or null.
     */
    public static File getCachedFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return downloadFile(url, false);
    }

    /**
     * Fetches the video at IMMEDIATE priority and blocks until it arrives. It counts as downloaded
     * only when the file exists and is non-empty; an ad with no video URL returns false.
     */
    public static boolean isVideoDownloaded(AdData data) {
        AdSettings creative = data.getCreative();
        boolean ready = false;
        if (!TextUtils.isEmpty(creative.getVideoUrl())) {
            File file = downloadFile(creative.getVideoUrl(), true);
            ready = file != null && file.exists() && file.length() >= 1;
        }
        return ready;
    }

    /**
     * Unlike isVideoDownloaded, the default here is true. Only image ads that also carry a video
     * URL are checked; every other ad counts as ready.
     */
    public static boolean isMediaReady(AdData data) {
        boolean ready = true;
        if (AdDataBinder.isImage(data)) {
            AdSettings creative = data.getCreative();
            if (!TextUtils.isEmpty(creative.getVideoUrl())) {
                File file = downloadFile(creative.getVideoUrl(), true);
                ready = file != null && file.exists() && file.length() >= 1;
            }
        }
        return ready;
    }

    /**
     * Checks the resolved source URL (second argument false) and then the creative's fallback URL.
     * Either one being available is enough.
     */
    public static boolean hasCachedUrl(AdData data) {
        return SourceManager.isAvailable(AdUrlResolver.resolveSourceUrl(data, false))
                || SourceManager.isAvailable(data.getCreative().getFallbackUrl());
    }

    /**
     * Null-safe: a missing ad or missing video extension gives false, and only extension type 1
     * gives true.
     */
    public static boolean hasPlayFlag(AdData data) {
        return data != null
                && data.getVideoExt() != null
                && data.getVideoExt().getType() == 1;
    }

    /**
     * Creative URLs are split by a case-sensitive ".mp4" suffix. Videos go to the video downloader
     * and everything else to the picture loader; empty entries are dropped. Both batches use adnet
     * id 1 and a freshly built JSON tag. Nothing happens when the creative meta is null or has no
     * URLs.
     */
    public static void preloadMedia(AdData data) {
        CreativeMeta creativeMeta = data.getCreativeMeta();
        if (creativeMeta != null && !creativeMeta.getUrls().isEmpty()) {
            List<String> byteList = new ArrayList<>();
            List<String> urls = new ArrayList<>();
            for (String url : creativeMeta.getUrls()) {
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                if (url.endsWith(".mp4")) {
                    byteList.add(url);
                } else {
                    urls.add(url);
                }
            }
            if (!byteList.isEmpty()) {
                downloadUrls(byteList, data.getOfflineId(), 1, buildAdJson(data));
            }
            if (!urls.isEmpty()) {
                preloadUrls(urls, data.getOfflineId(), 1, buildAdJson(data));
            }
        }
    }

    /**
     * Fallback order is preload URLs, then landing click-track URLs, then plain click-track URLs.
     * A null ad yields an immutable empty list.
     */
    public static List<String> getUrls(final AdData data) {
        if (data == null) {
            return Collections.emptyList();
        }
        List<String> urls = data.getPreloadUrls();
        if (urls.isEmpty()) {
            return data.getLandingClickTrackUrls().isEmpty() ? data.getClickTrackUrls() : data.getLandingClickTrackUrls();
        }
        return urls;
    }

    /**
     * The ready flag only chooses the Glide priority (IMMEDIATE or NORMAL); the timeout comes from
     * config. Every exception, a timeout included, is logged and turned into null.
     */
    public static File downloadFile(String url, boolean ready) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            final RequestOptions options = new RequestOptions()
                    .timeout(MadsConfig.getDownloadImagesTimeout())
                    .priority(ready ? Priority.IMMEDIATE : Priority.NORMAL);

            RequestBuilder<File> builder = Glide.with(AppGlobals.getContext()).download(url).apply(options);
            return builder.submit().get();
        } catch (Exception exception) {
            Logger2.warn("SourceDownloadUtils", "download url failed: " + exception.getMessage());
            return null;
        }
    }

    public static String[] getUrlArray(AdData data) {
        List<String> list = getUrls(data);
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Uses the resolved URL, or the creative's fallback URL when none resolves. A missing URL and
     * an already available URL both report onProgress(0) and return at once. Otherwise the video
     * is loaded with the given timeout, and the callback receives the elapsed milliseconds on
     * success or onComplete on failure. Example: a load that starts at 1000 and ends at 3500
     * reports onProgress(2500). The callback may be null.
     */
    public static void startLoad(AdData data, final ProgressCallback progressCallback, long timeout) {
        String url = AdUrlResolver.resolveUrl(data);
        if (TextUtils.isEmpty(url)) {
            url = data.getCreative().getFallbackUrl();
        }
        final long startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(url)) {
            if (progressCallback != null) {
                progressCallback.onProgress(0);
            }
            return;
        }
        if (SourceManager.isAvailable(url)) {
            if (progressCallback != null) {
                progressCallback.onProgress(0);
            }
            return;
        }
        final String loadUrl = url;
        SourceManager.loadVideo(url, data.getOfflineId(), 1, "", new LoadCallback() {

            @Override
            public void onSuccess(DownloadTask task) {
                // Only logs here; getPlacementId returns the load URL, so that URL is what gets
                // printed.
                Logger2.debug("SourceDownloadUtils", "Start load url:" + getPlacementId());
            }

            @Override
            public String getPlacementId() {
                return loadUrl;
            }

            @Override
            public void onResult(boolean success, DownloadTask task, int subCode, String errorMsg) {
                // Measured from before the availability checks, so this is the full wall time of
                // the attempt. The statistics call below runs for success and failure alike.
                long downloadTime = System.currentTimeMillis() - startTime;
                Logger2.debug("SourceDownloadUtils", "Start Load finish, success = " + success + " downloadTime = " + downloadTime + " error = " + errorMsg);
                if (progressCallback != null) {
                    if (success) {
                        progressCallback.onProgress(downloadTime);
                    } else {
                        progressCallback.onComplete();
                    }
                }
                StatsCommon.statsVideoDownLoadResult(
                        data.getSourceTag(),
                        data.getAdId(),
                        loadUrl,
                        "startload",
                        downloadTime,
                        String.valueOf(success),
                        "native");
            }
        }, timeout);
    }

    /**
     * Fire-and-forget variant with no callback. It passes -1 as the timeout, whose meaning is left
     * to SourceManager.
     */
    public static void startPreload(AdData data) {
        startLoad(data, null, -1L);
    }

    /**
     * Because allCached returns false for an empty list, a creative meta with no URLs passes only
     * through its isPreload flag.
     */
    public static boolean hasPreloadable(AdData data) {
        return data != null
                && data.getCreativeMeta() != null
                && (allCached(data.getCreativeMeta().getUrls())
                || data.getCreativeMeta().isPreload());
    }

    /**
     * Checks run in a fixed order (image, video, VAST, landing page), and the first failure
     * returns false with its label. If all pass, the result is true with an empty label. Offline
     * video ads are blocked only while the video-ready config check is on; online video ads are
     * checked only when hasPlayFlag is set.
     */
    public static Pair<Boolean, String> getBlockReason(AdData data) {
        if (AdDataBinder.isImage(data)) {
            AdSettings creative = data.getCreative();
            if (!TextUtils.isEmpty(creative.getVideoUrl()) && !isUrlAvailable(creative.getVideoUrl())) {
                return new Pair<>(false, "image");
            }
        }

        if (AdDataBinder.isVideo(data)) {
            if (data.isOffline()) {
                if (!hasCachedUrl(data) && MadsConfig.isCheckVideoReady()) {
                    return new Pair<>(false, "video");
                }
            } else if (hasPlayFlag(data)) {
                if (!hasCachedUrl(data)) {
                    return new Pair<>(false, "video");
                }
            }
        }

        if (AdDataBinder.isVast(data)) {
            // The stored VAST media URL is looked up under the ad id concatenated with the
            // creative name. When nothing is stored, the VAST check passes.
            String url = CommonPrefs.getStoredString(data.getAdId() + data.getCreativeName());
            if (!TextUtils.isEmpty(url)) {
                if (!SourceManager.isAvailable(url)) {
                    return new Pair<>(false, "vast");
                }
            }
        }

        // Applies only when creative meta exists and the landing-page config check is enabled.
        if (data.getCreativeMeta() != null && !hasPreloadable(data) && MadsConfig.isCheckLandingPageReady()) {
            return new Pair<>(false, "landingpage");
        }

        return new Pair<>(true, "");
    }

    /**
     * Builds a cache-only Glide request, so a miss makes the request fail instead of hitting the
     * network. That failure and any other error end in the catch and return false. A hit must be
     * longer than one byte.
     */
    @SuppressLint("CheckResult")
    public static boolean isUrlCached(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            RequestBuilder<File> builder = Glide.with(AppGlobals.getContext()).asFile();
            builder.load(url);
            final RequestOptions options = new RequestOptions().onlyRetrieveFromCache(true);
            File file = builder.apply(options).submit().get();
            return file != null && file.exists() && file.length() > 1;

        } catch (Exception exception) {
            Logger2.warn("SourceDownloadUtils", "check url cache failed: " + exception.getMessage());
            return false;
        }
    }

    /**
     * Collects the video, image and product download URLs and sends them all through the picture
     * loader, video included. A null creative or product info just skips those entries, and an
     * empty list is still passed on.
     */
    public static void preloadAssets(AdData data) {
        AdSettings creative = data.getCreative();
        AdPackageInfo productInfo = data.getProductInfo();
        List<String> urls = new ArrayList<>();
        if (creative != null && !TextUtils.isEmpty(creative.getVideoUrl())) {
            urls.add(creative.getVideoUrl());
        }
        if (creative != null && !TextUtils.isEmpty(creative.getImageUrl())) {
            urls.add(creative.getImageUrl());
        }
        if (productInfo != null && !TextUtils.isEmpty(productInfo.getDownloadUrl())) {
            urls.add(productInfo.getDownloadUrl());
        }
        preloadUrls(urls, data.getOfflineId(), 1, buildAdJson(data));
    }

    public static boolean isResourceCached(String url) {
        return SourceManager.isAvailable(url);
    }

    /**
     * Shared, stateless callback used by every batch download. onSuccess reports a download start,
     * with fields parsed from the task's extras tag plus the retry count. In onResult, the task
     * may be null, so only the fixed result fields are sent then. When a task is present, the
     * parsed extras are merged after "source" and "iscache", so the tag's values win for those
     * keys.
     */
    public static final LoadCallback adStatisticListener = new LoadCallback() {

        @Override
        public void onSuccess(DownloadTask task) {
            HashMap<String, String> map = parseExtrasMap(task.getError().getExtras());
            map.put("iscache", String.valueOf(true));
            map.put("retry", task.getRetryCount() + "");
            map.put("url", task.getAdId());
            map.put("source", "" + "new");
            MadsStats.reportCreativeDownStart(map);
        }

        @Override
        public void onResult(boolean success, DownloadTask task, int subCode, String errorMsg) {
            HashMap<String, String> map = new HashMap<>();
            map.put("iscache", String.valueOf(true));
            if (success) {
                map.put("result", "success");
            } else {
                map.put("result", "false ");
                map.put("error", "" + subCode);
                map.put("msg", errorMsg);
            }
            map.put("source", "" + "new");
            if (task != null) {
                map.put("url", task.getAdId());
                map.putAll(parseExtrasMap(task.getError().getExtras()));
                map.put("retry", task.getRetryCount() + "");
                Logger2.debug("w_flow", "result:" + subCode + success + "  url   " + task.getAdId() + "   extra" + task.getError().getExtras());
            }
            MadsStats.reportCreativeDownResult(map);
        }

        @Override
        public String getPlacementId() {
            return "ad_statistic";
        }
    };

    /**
     * The keys written here must match the ones parseAdExtras reads back. pid is always empty, and
     * adnet falls back to "0" without offline info. Any exception gives an empty string.
     */
    public static String buildAdJson(AdData data) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("source", "" + "new");
            jsonObject.put("reid", data.getReportTag());
            jsonObject.put("ad_id", data.getAdId());
            jsonObject.put("pid", "");
            jsonObject.put("placement_id", data.getSourceTag());
            jsonObject.put("creative_id", data.getCreativeName());
            jsonObject.put("adnet", data.getOfflineInfo() != null ? data.getOfflineInfo().getAdnetId() + "" : "0");
            jsonObject.put("adtype", "native");
            jsonObject.put("formatid", data.getCreativeLevel() + "");
            return jsonObject.toString();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * getString throws on the first missing key, so parsing stops there and keeps only the keys
     * already copied. Malformed or empty JSON yields an empty map.
     */
    public static HashMap<String, String> parseAdExtras(String extras) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(extras);
            map.put("source", object.getString("source"));
            map.put("reid", object.getString("reid"));
            map.put("ad_id", object.getString("ad_id"));
            map.put("pid", object.getString("pid"));
            map.put("placement_id", object.getString("placement_id"));
            map.put("creative_id", object.getString("creative_id"));
            map.put("adnet", object.getString("adnet"));
            map.put("adtype", object.getString("adtype"));
            map.put("formatid", object.getString("formatid"));
        } catch (JSONException ignored) {
        }

        return map;
    }

    /**
     * Same map returned under a raw type, so callers can assign it to any HashMap or pass it to
     * putAll.
     */
    public static HashMap parseExtrasMap(String extras) {
        return parseAdExtras(extras);
    }

    /**
     * The tag travels with each picture task and comes back as its extras, which is how
     * adStatisticListener recovers the ad fields.
     */
    public static void preloadUrls(List<String> urls, long adId, int adnetId, String tag) {
        SourceManager.loadPics(urls, adId, adnetId, tag, adStatisticListener);
    }

    /**
     * Stops at the first URL that is not available. Because the flag starts false, an empty list
     * returns false, and any exception also returns false.
     */
    public static boolean allCached(List<String> urls) {
        try {
            boolean cached = false;
            for (String url : urls) {
                cached = SourceManager.isAvailable(url);
                if (!cached) {
                    break;
                }
            }
            return cached;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Fetches the video through Glide at normal priority and discards the file, only to warm the
     * cache. This blocks the calling thread.
     */
    public static void cacheVideo(AdData data) {
        AdSettings creative = data.getCreative();
        if (!TextUtils.isEmpty(creative.getVideoUrl())) {
            getCachedFile(creative.getVideoUrl());
        }
    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lowerCase = url.toLowerCase();
        return lowerCase.startsWith("http://") || lowerCase.startsWith("https://");
    }

    /**
     * Counterpart of preloadUrls that uses SourceManager's video loader with the same shared
     * listener.
     */
    public static void downloadUrls(List<String> urls, long adId, int adnetId, String tag) {
        SourceManager.loadVideos(urls, adId, adnetId, tag, adStatisticListener);
    }

}
