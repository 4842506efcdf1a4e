package com.prirato.strategy.base.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirato.strategy.base.device.DeviceIdProvider;
import com.prirato.strategy.base.crypto.AesUtils;
import com.prirato.strategy.base.storage.AppInfo;
import com.prirato.strategy.base.utils.CipherKeyProvider;
import com.prirato.strategy.base.util2.DeviceInfo2;
import com.prirato.strategy.base.storage.FileUtil;
import com.prirato.strategy.base.utils.MacAddressUtil;
import com.prirato.strategy.base.util2.HashUtil;
import com.prirato.strategy.base.device2.NetworkUtils;
import com.prirato.strategy.base.storage.StringEncoder;
import com.prirato.strategy.base.event.EventReporter;
import com.prirato.strategy.base.embed.ShuzilmReporter;
import com.prirato.strategy.base.ja.HttpHelper;
import com.prirato.strategy.base.lineitem.AdUnit;
import com.prirato.strategy.base.report2.ThirdIdReporter;
import com.satori.sdk.io.event.openudid.OpenUDIDClient;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.segment.Segment;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.internal.adconfig.model.Global;
import com.tornerel.ads.core.internal.adcore.SdkCore;
import com.tornerel.ads.core.internal.utils.SpUtil;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteConfigManager {

    public Global global;
    public ExecutorService executor;
    public static RemoteConfigManager instance;
    public List<String> reportedHrAppIds = new ArrayList<>();
    public int reportedHrAppCount = 0;

    public interface GlobalCallback {
        void onResult(Global global, int status, String message, String currentRTBProcessType);
    }

    public interface AdUnitCallback {
        void onResult(@Nullable AdUnit adUnit, int status, String message, String currentRTBProcessType);
    }

    public RemoteConfigManager() {
        executor = Executors.newCachedThreadPool();
        countLocalHrApps();
    }

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Seeds the installed hr-app count from the cached global at construction, so "hraa" has a
     * value before the first successful global request.
     */
    public final void countLocalHrApps() {
        Context context = TorneRelAds.getDefault().getContext();
        Global global = getLocalGlobal(context);
        if (null != global) {
            HashMap<String, String> globalHrMap = global.getHrMap();
            for (Map.Entry<String, String> entry : globalHrMap.entrySet()) {
                if (AppInfo.isAppInstalled(context, entry.getKey())) {
                    reportedHrAppCount++;
                }
            }
        } else {
            LogUtil.d("ConfigRequest", "LocalGlobal is null");
        }
    }

    /**
     * Reports each installed hr-map app whose value is not yet in the stored "reported_hr_apps"
     * list, then saves the new ones. Needs the global field to be set first; it is only called
     * after a successful global request assigns it.
     */
    public final void reportNewHrApps(Context context) {
        HashMap<String, String> globalHrMap = global.getHrMap();
        if (globalHrMap.size() == 0) {
            LogUtil.d("ConfigRequest", "hrMap is empty, needn't check.");
            return;
        }
        String hasReportedHrAppIds = SpUtil.getDefault().getString("reported_hr_apps");
        LogUtil.d("ConfigRequest", "hasReportedHrAppIds : " + hasReportedHrAppIds);
        List<String> hasReportedItemList = new ArrayList<>();
        if (!TextUtils.isEmpty(hasReportedHrAppIds)) {
            // Arrays.asList gives a fixed-size list, which is fine here because it is only read
            // with contains().
            hasReportedItemList = Arrays.asList(hasReportedHrAppIds.split(","));
        }
        int mHrAppCount = 0;
        for (Map.Entry<String, String> entry : globalHrMap.entrySet()) {
            if (AppInfo.isAppInstalled(context, entry.getKey())) {
                mHrAppCount++;
                // Matching is on the map value, not the package key, so two packages sharing one
                // value are reported once.
                if (hasReportedItemList.contains(entry.getValue())) {
                    // 已上报, 不需要上报
                } else {
                    // 未上报的话实时上报
                    reportHrApp(entry.getValue());
                    reportedHrAppIds.add(entry.getValue());
                }
            }
        }
        // 本次上报的appId和已经上报过的appId存储起来
        reportedHrAppCount = mHrAppCount;
        saveReportedHrApps();
    }

    /**
     * Sends the JSON body AES-encrypted with the context's key and IV, and asks for a gzip reply.
     * The callback gets only the "data" field, and only when the outer "code" is 200. An
     * unparsable or empty reply reports -1, and any other code is passed on as the error status.
     */
    public final void requestJson(final Context context, final String url, final JSONObject jsonObject, int timeout,
                             @NonNull final HttpHelper.ResponseCallback responseCallback) {
        LogUtil.d("ConfigRequest", "requestJson");
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Accept-Encoding", "gzip");
        headerMap.put("x-ssp-ce", "aesgzip");

        byte[] encodeData = AesUtils.encrypt(StringEncoder.gzipCompress(jsonObject.toString(), "UTF-8")
                , CipherKeyProvider.getKey(context), CipherKeyProvider.getIv(context));

        HttpHelper.post(url, headerMap, encodeData, timeout, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Shadows the request body of the same name, so only the response is parsed here.
                JSONObject jsonObject = null;
                try {
                    if (!TextUtils.isEmpty(response)) {
                        jsonObject = new JSONObject(response);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        LogUtil.d("ConfigRequest", "requestJson Success");
                        String data = jsonObject.optString("data");
                        responseCallback.onSuccess(data);
                    } else {
                        notifyError(code);
                    }
                } else {
                    notifyError(-1);
                }
            }

            @Override
            public void onError(int errorStatus) {
                notifyError(errorStatus);
            }

            private void notifyError(int errorStatus) {
                LogUtil.d("ConfigRequest", "requestJson Fail: " + errorStatus);
                responseCallback.onError(errorStatus);
            }
        });
    }

    public final void onEvent(String message) {
        // 不输出任何内容
    }

    /**
     * iaskey pkg 列表
     */
    public final JSONArray getIasArray(Context context) {
        ArrayList<String> iasConfig = getGlobal(context).getIasConfig();
        LogUtil.d("ConfigRequest", "iasConfig : " + iasConfig);
        JSONArray jsonArray = new JSONArray();
        if (iasConfig.size() == 0) {
            LogUtil.d("ConfigRequest", "iasConfig is empty.");
            return jsonArray;
        }
        for (int i = 0; i < iasConfig.size(); i++) {
            if (AppInfo.isAppInstalled(context, iasConfig.get(i))) {
                jsonArray.put(iasConfig.get(i));
            }
        }
        return jsonArray;
    }

    /**
     * Appends this run's ids to the stored comma list and clears the in-memory list. Nothing is
     * de-duplicated, so the stored string only grows. For example, stored "a,b" plus new ["c"]
     * becomes "a,b,c,", and the trailing comma is then cut.
     */
    public final void saveReportedHrApps() {
        if (reportedHrAppIds.size() == 0) {
            LogUtil.d("ConfigRequest", "mNewReportedHRApp is empty, needn't save data.");
            return;
        }
        String old_reported_hr_apps = SpUtil.getDefault().getString("reported_hr_apps");
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(old_reported_hr_apps)) {
            sb.append(old_reported_hr_apps).append(",");
        }
        for (int i = 0; i < reportedHrAppIds.size(); i++) {
            sb.append(reportedHrAppIds.get(i)).append(",");
        }
        // With at least one new id there is at least one id and a comma, so this branch is always
        // taken when the list was non-empty.
        if (sb.length() > 1) {
            // 去除末尾多余的","
            String result = sb.substring(0, sb.length() - 1);
            LogUtil.d("ConfigRequest", "Save reported hr appids : " + result);
            SpUtil.getDefault().putString("reported_hr_apps", result);
        } else {
            LogUtil.d("ConfigRequest", "hr appids is empty");
        }
        reportedHrAppIds.clear();
    }

    /**
     * 上报 hr App 应用
     */
    public final void reportHrApp(String appId) {
        LogUtil.d("ConfigRequest", "Start report hr app id : " + appId);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hrai", appId);
            jsonObject.put("neid", 4000);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        EventReporter.report(jsonObject);
    }

    public void onCreate(Context context) {
    }

    /**
     * Runs on the executor. It serves the cached global while it is younger than its own valid
     * period and otherwise requests it again. Status 1 means usable config; "2" marks local and
     * "1" marks server data.
     */
    public void requestGlobal(final Context context, final GlobalCallback callback) {
        LogUtil.d("ConfigRequest", "requestGlobal");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Global localGlobal = getLocalGlobal(context);
                // 存在本地数据, 判断本地数据是否有效
                if (null != localGlobal) {
                    LogUtil.d("ConfigRequest", "Has Local Global");
                    long lastRequestTime = getRequestTime(context, "adglobal_request_time_v3");
                    long currentTime = System.currentTimeMillis();
                    onEvent("LastTime: " + lastRequestTime + "ms, CurrentTime: " + currentTime + "ms");
                    long timeInterval = currentTime - lastRequestTime;
                    onEvent("TimeInterval: " + timeInterval + "ms, ValidPeriod: " + localGlobal.getValidPeriod() + "ms");
                    // A missing request time reads as 0, so a cache without a saved time always
                    // counts as expired.
                    if (timeInterval < localGlobal.getValidPeriod()) {
                        LogUtil.d("ConfigRequest", "Global Is Valid, Finish");
                        global = localGlobal;
                        if (callback != null) {
                            callback.onResult(localGlobal, 1, "Local config is valid", "2");
                        }
                    } else {
                        LogUtil.d("ConfigRequest", "Global Is Expired, Need Request");
                        doRequestGlobal(context, localGlobal, callback);
                    }
                } else {
                    LogUtil.d("ConfigRequest", "Don't Has Local Global, Need Request");
                    doRequestGlobal(context, localGlobal, callback);
                }
            }
        });

    }

    /**
     * The global URL is built from the current global, or from the cached or default one. Offline,
     * the result is status 3 with the expired cache, or with null and an empty type when nothing
     * is cached.
     */
    public final void doRequestGlobal(final Context context, final Global localGlobal, final GlobalCallback callback) {
        LogUtil.d("ConfigRequest", "doRequestGlobal");
        if (NetworkUtils.isConnected(context)) {
            LogUtil.d("ConfigRequest", "Network Is Connected");
            String globalUrl = getGlobal(context).getBaseUrl().concat("v3/ska/skc");
            JSONObject jsonObject = new JSONObject();
            try {
                addCommonParams(context, jsonObject);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            onEvent("RequestGlobal Url: " + globalUrl);
            onEvent("RequestGlobal Body: " + jsonObject);
            requestGlobalImpl(context, localGlobal, globalUrl, jsonObject, callback);
        } else {
            LogUtil.d("ConfigRequest", "Network Is Not Connected");
            if (null != localGlobal) {
                global = localGlobal;
            }
            if (callback != null) {
                callback.onResult(localGlobal, 3, null != localGlobal ? "Use expired local config" : "Local config is null"
                        , null != localGlobal ? "2" : "");
            }
        }
    }

    /**
     * Uses a 15-second timeout. On success the server's still-encrypted text is saved, not the
     * decrypted one, because readers decrypt again on load. Every failure reports status 13 with
     * the local global, which may be null.
     */
    public final void requestGlobalImpl(final Context context, final Global localGlobal, String url, JSONObject jsonObject
            , final GlobalCallback callback) {
        LogUtil.d("ConfigRequest", "requestGlobalImpl");
        requestJson(context, url, jsonObject, 15, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    String decodeData = decryptData(result);
                    LogUtil.d("ConfigRequest", "Request Global Success");
                    onEvent("Global: " + decodeData);
                    if (!TextUtils.isEmpty(decodeData)) {
                        Global global_ = Global.parse(decodeData);
                        global = global_;
                        if (callback != null) {
                            callback.onResult(global_, 1,
                                    "Server return success", "1");
                        }
                        // The time is saved only after the file, so a failed write still restarts
                        // the valid period. The next read then sees no cache and requests again.
                        saveGlobalToLocal(context, result);
                        saveRequestTime(context, "adglobal_request_time_v3");
                        // Must follow the assignment of global above, since reportNewHrApps reads
                        // that field.
                        reportNewHrApps(context);
                    } else {
                        notifyCallback(localGlobal, "Server return data but decode fail"
                                , null != localGlobal ? "2" : "");
                    }
                } else {
                    LogUtil.d("ConfigRequest", "Request Global Success, Is Empty");
                    notifyCallback(localGlobal, "Server return empty data", null != localGlobal ? "2" : "");
                }
            }

            @Override
            public void onError(int statusCode) {
                LogUtil.d("ConfigRequest", "requestGlobalImpl onFail: " + statusCode);
                notifyCallback(localGlobal, "statusCode: " + statusCode
                        , null != localGlobal ? "2" : "");
            }

            private void notifyCallback(Global localGlobal, String message, String currentRTBProcessType) {
                if (callback != null) {
                    callback.onResult(localGlobal, 13, message, currentRTBProcessType);
                }
            }
        });
    }

    /**
     * The old file is deleted first and the new one is written with append set to false. Write
     * errors are only printed, which leaves no cached global.
     */
    public final void saveGlobalToLocal(Context context, String encodeData) {
        onEvent("saveGlobalToLocal");
        try {
            String globalPath = getGlobalPath(context);
            File file = new File(globalPath);
            if (file.exists()) {
                onEvent("delete Old Global File");
                file.delete();
            }
            onEvent("Save Global To File");
            FileUtil.writeString(encodeData, context.getFilesDir(), "adsdk_hidden_global_v3.txt", false);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null while Global.getDefault() does not. Cache and default results are not
     * stored in the field, so each call reads the file again until a request sets it.
     */
    public Global getGlobal(Context context) {
        if (null != global) {
            return global;
        }
        LogUtil.d("ConfigRequest", "getGlobal");
        Global localGlobal = getLocalGlobal(context);
        if (null == localGlobal) {
            LogUtil.d("ConfigRequest", "Don't Has Local Global, Get Default Global");
            localGlobal = Global.getDefault();
        } else {
            LogUtil.d("ConfigRequest", "Has Local Global");
        }
        onEvent("Local Or Default Global: " + localGlobal);
        return localGlobal;
    }

    /**
     * Serves the local ad unit only if it exists and its last request is within the refresh
     * interval. Otherwise it requests from the global base URL.
     */
    public void requestAdUnit(final Context context, final String adUnitId, final AdUnitCallback callback) {
        LogUtil.d("ConfigRequest", "requestAdUnit: " + adUnitId);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 获取刷新或更新间隔
                long interval = getRefreshInterval(context, adUnitId);
                long lastRequestTime = getRequestTime(context, getAdUnitRequestTimeKey(adUnitId));
                long currentTime = System.currentTimeMillis();
                onEvent("lastTime: " + lastRequestTime + "ms, currentTime: " + currentTime + "ms");
                long timeInterval = currentTime - lastRequestTime;
                onEvent("TimeInterval: " + timeInterval + "ms, ValidPeriod: " + interval + "ms");
                AdUnit localAdUnit = getLocalAdUnit(context, adUnitId);
                LogUtil.d("ConfigRequest", (null != localAdUnit ? "Has Local AdUnit" : "Don't Has Local AdUnit"));
                if (null != localAdUnit && timeInterval < interval) {
                    LogUtil.d("ConfigRequest", "AdUnit is valid, Finish");
                    if (callback != null) {
                        callback.onResult(localAdUnit, 1, "Local config is valid", "2");
                    }
                } else {
                    LogUtil.d("ConfigRequest", "AdUnit Is Expired, Request AdUnit...");
                    Global global = getGlobal(context);
                    doRequestAdUnit(context, adUnitId, global.getBaseUrl(), localAdUnit, callback);
                }
            }
        });
    }

    /**
     * Uses a 10-second timeout via requestAdUnitImpl. Offline, the result is status 3 with the
     * local unit, or null and an empty type.
     */
    public final void doRequestAdUnit(final Context context, final String adUnitId, String baseUrl
            , final AdUnit localAdUnit, final AdUnitCallback callback) {
        LogUtil.d("ConfigRequest", "doRequestAdUnit");
        if (NetworkUtils.isConnected(context)) {
            LogUtil.d("ConfigRequest", "Network Is Connected");
            Segment segment = TorneRelAds.getDefault().getSegment();
            String channel = "";
            if (segment != null) {
                channel = segment.getChannel();
            }
            String time = formatTime(System.currentTimeMillis());
            // A missing first-launch time reads as 0 and formats as the epoch in the local zone.
            String appFirstLaunchTime = formatTime(SpUtil.getDefault().getLong("first_launch_time"));
            String adUnitUrl = baseUrl.concat("v3/ska/medc");
            JSONArray iasArray = getIasArray(context);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ad_id", adUnitId);
                jsonObject.put("c", "com.tornerel.ads");
                jsonObject.put("ch", URLEncoder.encode(channel));
                jsonObject.put("t", time);
                jsonObject.put("flt", appFirstLaunchTime);

                jsonObject.put("hraa", reportedHrAppCount);
                jsonObject.put("ias", iasArray);
                addCommonParams(context, jsonObject);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            onEvent("RequestAdUnit Url: " + adUnitUrl);
            onEvent("RequestAdUnit Body: " + jsonObject);
            requestAdUnitImpl(context, adUnitId, adUnitUrl, jsonObject, localAdUnit, callback);
        } else {
            LogUtil.d("ConfigRequest", "Network is Not Connected");
            if (callback != null) {
                callback.onResult(localAdUnit, 3, null != localAdUnit ? "Use expired local config" : "Local config is null"
                        , null != localAdUnit ? "2" : "");
            }
        }
    }

    /**
     * Both success and error raise the per-unit request count. After two responses,
     * getRefreshInterval switches from 30 s to the global valid period. Only a decodable reply
     * updates the file and the request time.
     */
    public final void requestAdUnitImpl(final Context context, final String adUnitId, String url, JSONObject jsonObject
            , final AdUnit localAdUnit, final AdUnitCallback callback) {
        LogUtil.d("ConfigRequest", "requestAdUnitImpl");
        requestJson(context, url, jsonObject, 10, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                addAdUnitRequestConfigCount(context, adUnitId);
                if (!TextUtils.isEmpty(result)) {
                    String decodeData = decryptData(result);
                    if (!TextUtils.isEmpty(decodeData)) {
                        LogUtil.d("ConfigRequest", "Request AdUnit Success");
                        onEvent("AdUnit Is: " + decodeData);
                        JSONObject adUnitData = null;
                        try {
                            adUnitData = new JSONObject(decodeData);
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                        // adUnitData stays null if the decrypted text is not JSON, and fromJson
                        // still receives it.
                        AdUnit newAdUnit = AdUnit.fromJson("ConfigRequest", adUnitId, adUnitData);
                        saveAdUnitToLocal(context, adUnitId, result);
                        saveRequestTime(context, getAdUnitRequestTimeKey(adUnitId));
                        if (callback != null) {
                            callback.onResult(newAdUnit, 1, "Server return success"
                                    , "1");
                        }
                    } else {
                        LogUtil.d("ConfigRequest", "decodedData Is Empty, Use Local AdUnit");
                        notifyCallback(localAdUnit, "Server return data but decode fail"
                                , null != localAdUnit ? "2" : "");
                    }
                } else {
                    LogUtil.d("ConfigRequest", "encodedData Is Empty, Use Local AdUnit");
                    notifyCallback(localAdUnit, "Server return empty data", null != localAdUnit ? "2" : "");
                }
            }

            @Override
            public void onError(int statusCode) {
                LogUtil.d("ConfigRequest", "requestAdUnitImpl onFail: " + statusCode);
                addAdUnitRequestConfigCount(context, adUnitId);
                notifyCallback(localAdUnit, "statusCode: " + statusCode, null != localAdUnit ? "2" : "");
            }

            private void notifyCallback(AdUnit localAdUnit, String message, String currentRTBProcessType) {
                if (callback != null) {
                    callback.onResult(localAdUnit, 13, message, currentRTBProcessType);
                }
            }
        });
    }

    /**
     * A null payload is written as an empty file, which getLocalAdUnit then treats as no local
     * unit.
     */
    public final void saveAdUnitToLocal(Context context, String adUnitId, String encodeData) {
        onEvent("saveAdUnitToLocal: " + adUnitId);
        try {
            String adUnitPath = getAdUnitPath(context, adUnitId);
            File file = new File(adUnitPath);
            if (file.exists()) {
                onEvent("Delete Old AdUnit File");
                file.delete();
            }
            onEvent("Save AdUnit To File");
            FileUtil.writeString(encodeData == null ? "" : encodeData, context.getFilesDir(),
                    getAdUnitFileName(adUnitId), false);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing or empty, or when decryption yields an empty string.
     */
    public final AdUnit getLocalAdUnit(Context context, String adUnitId) {
        LogUtil.d("ConfigRequest", "getLocalAdUnit");
        String encodeData = FileUtil.readFileToString(new File(getAdUnitPath(context, adUnitId)));
        if (!TextUtils.isEmpty(encodeData)) {
            String decodeData = decryptData(encodeData);
            if (!TextUtils.isEmpty(decodeData)) {
                LogUtil.d("ConfigRequest", "Has Local AdUnit Data");
                JSONObject adUnitData = null;
                try {
                    adUnitData = new JSONObject(decodeData);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                return AdUnit.fromJson("ConfigRequest", adUnitId, adUnitData);
            } else {
                LogUtil.d("ConfigRequest", "Don't Has Local AdUnit");
            }
        }
        return null;
    }

    /**
     * Stored and received payloads are decrypted with the app id as the key. Any failure turns
     * into "", which callers treat as no data.
     */
    public final String decryptData(String data) {
        try {
            return AesUtils.decryptWithKey(data, TorneRelAds.getDefault().getAppId());
        } catch (Exception | Error e) {
            e.printStackTrace();
            return "";
        }
    }

    public final String getAdUnitRequestTimeKey(String adUnitId) {
        String key = String.format("adunit_request_time_v3_%s", adUnitId);
        onEvent("getAdUnitRequestTimeKey: " + key);
        return key;
    }

    public final long getRequestTime(Context context, String key) {
        onEvent("getLastRequestTime For: " + key);
        return getPrefs(context).getLong(key, 0L);
    }

    public final void saveRequestTime(Context context, String key) {
        onEvent("saveRequestTime For: " + key);
        getPrefs(context).edit().putLong(key, System.currentTimeMillis()).apply();
    }

    public final SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("shared_pref_adsdk_hidden_config", Context.MODE_PRIVATE);
    }

    public final String getAdUnitFileName(String adUnitId) {
        return String.format("adsdk_hidden_adunit_v3_%s.txt", adUnitId);
    }

    public final String getAdUnitPath(Context context, String adUnitId) {
        String path = context.getFilesDir().getAbsolutePath().concat(File.separator).concat(getAdUnitFileName(adUnitId));
        onEvent("getAdUnitPath: " + path);
        return path;
    }

    public final String getGlobalPath(Context context) {
        String path = context.getFilesDir().getAbsolutePath().concat(File.separator).concat("adsdk_hidden_global_v3.txt");
        onEvent("getGlobalPath: " + path);
        return path;
    }

    public final Global getLocalGlobal(Context context) {
        LogUtil.d("ConfigRequest", "getLocalGlobal");
        String encodeData = FileUtil.readFileToString(new File(getGlobalPath(context)));
        if (!TextUtils.isEmpty(encodeData)) {
            String decodeData = decryptData(encodeData);
            if (!TextUtils.isEmpty(decodeData)) {
                Global localGlobal = Global.parse(decodeData);
                LogUtil.d("ConfigRequest", "Has Local Global");
                onEvent("Local Global: " + localGlobal);
                return localGlobal;
            }
        }
        LogUtil.d("ConfigRequest", "Don't Has Local Global");
        return null;
    }

    /**
     * Produces an ISO-8601-like time with the zone offset. The "&" is replaced by "T" and "+" is
     * escaped as "%2B", for example 2020-01-02T03:04:05%2B08:00. Locale.getDefault may give
     * non-ASCII digits on some locales.
     */
    public final String formatTime(long time) {
        String timePattern = "yyyy-MM-dd&HH:mm:ssZZZZZ";
        return new SimpleDateFormat(timePattern, Locale.getDefault()).format(new Date(time))
                .replace("&", "T")
                .replace("+", "%2B");
    }

    public long getAdUnitLastRequestTime(Context context, String adUnitId) {
        return getRequestTime(context, getAdUnitRequestTimeKey(adUnitId));
    }

    public final void addAdUnitRequestConfigCount(Context context, String adUnitId) {
        LogUtil.d("ConfigRequest", "addAdUnitRequestConfigCount: " + adUnitId);
        String key = String.format("adunit_has_request_config_%s", adUnitId);
        int requestConfigCount = getPrefs(context).getInt(key, 0);
        LogUtil.d("ConfigRequest", "addAdUnitRequestConfigCount: " + requestConfigCount);
        getPrefs(context).edit().putInt(key, ++requestConfigCount).apply();
    }

    /**
     * Returns 30 000 ms until an ad unit has had two request responses, then the global valid
     * period. This lets new units refresh quickly at first.
     */
    public long getRefreshInterval(Context context, String adUnitId) {
        String key = String.format("adunit_has_request_config_%s", adUnitId);
        int requestConfigCount = getPrefs(context).getInt(key, 0);
        long interval = 30000L;
        if (requestConfigCount >= 2) {
            interval = getGlobal(context).getValidPeriod();
        }
        LogUtil.d("ConfigRequest", "getRefreshInterval, hasRequestConfigCount: " + requestConfigCount + ", interval: " + interval);
        return interval;
    }

    /**
     * Fills in device and app fields. Any exception stops the filling at the field that failed and
     * leaves the fields added so far. The inner try blocks keep the optional id failures from
     * doing that.
     */
    public static void addCommonParams(Context context, JSONObject jsonObject) {
        try {
            jsonObject.put("app_id", TorneRelAds.getDefault().getAppId());
            String appVersion = AppInfo.getVersionName(context);
            jsonObject.put("app_ver", appVersion == null ? "" : appVersion);
            jsonObject.put("app_ver_code", AppInfo.getVersionCode(context));
            jsonObject.put("bundle", context.getPackageName());
            jsonObject.put("sdk", "TorneRelAds");
            jsonObject.put("sdk_ver", 275);
            jsonObject.put("make", Build.MANUFACTURER);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("connectiontype", NetworkUtils.getNetworkType(context));
            jsonObject.put("os", "Android");
            jsonObject.put("w", ScreenUtil.getScreenWidth(context));
            jsonObject.put("h", ScreenUtil.getScreenHeight(context));
            jsonObject.put("osv", Build.VERSION.RELEASE);
            String ua = DeviceInfo2.getUserAgent(context);
            if (!TextUtils.isEmpty(ua)) {
                jsonObject.put("ua", ua);
            }

            DeviceIdProvider dataFlyer = ((SdkCore) TorneRelAds.getDefault()).getDataFlyer().getDeviceInfo();
            String oaid = dataFlyer.getOaid(context);
            if (!TextUtils.isEmpty(oaid)) {
                jsonObject.put("oaid", oaid);
            }
            String gaid = dataFlyer.getGaid(context);
            if (!TextUtils.isEmpty(gaid)) {
                jsonObject.put("gaid", gaid);
            }
            String androidId = dataFlyer.getAndroidId(context);
            if (!TextUtils.isEmpty(androidId)) {
                jsonObject.put("androidid", androidId);
            }
            String imei = dataFlyer.getImei(context);
            if (!TextUtils.isEmpty(imei)) {
                jsonObject.put("imei", imei);
                // The hashed copies are added only next to a non-empty raw value.
                jsonObject.put("imeimd5", HashUtil.md5(imei));
            }
            String mac = MacAddressUtil.getMacAddress(context);
            if (!TextUtils.isEmpty(mac)) {
                jsonObject.put("mac", mac);
                jsonObject.put("macmd5", HashUtil.md5(mac));
            }
            jsonObject.put("orientation", ScreenUtil.isScreenLandscape(context) ? 1 : 0);
            jsonObject.put("language", Locale.getDefault().getLanguage());
            jsonObject.put("uid", SpUtil.getDefault().getString("uuid"));
            try {
                jsonObject.put("weid", OpenUDIDClient.getOpenUDID(context));
            } catch (Exception |Error e) {
                e.printStackTrace();
            }
            jsonObject.put("cpu", DeviceInfo2.getCpuInfo());
            jsonObject.put("carrier", DeviceInfo2.getCarrier(context));

            // Flags use 1 for true and 2 for false, never 0.
            jsonObject.put("rt", DeviceInfo2.isRooted() ? 1 : 2);
            boolean isDebugging = DeviceInfo2.isDebugging(context);
            jsonObject.put("d", isDebugging ? 1 : 2);
            jsonObject.put("sn", DeviceInfo2.getSerialNumber(context));
            boolean isWifiProxyed = DeviceInfo2.isWifiProxied(context);
            jsonObject.put("wp", isWifiProxyed ? 1 : 2);
            boolean isVpnConnected = DeviceInfo2.isVpnConnected();
            jsonObject.put("vc", isVpnConnected ? 1 : 2);
            // This field is only sent on API 19 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                jsonObject.put("fg", DeviceInfo2.isFgEnabled(context) ? 1 : 2);
            }
            boolean isTurnOnAccessibility = DeviceInfo2.isAccessibilityEnabled(context);
            jsonObject.put("et", isTurnOnAccessibility ? 1 : 2);
            jsonObject.put("vt", DeviceInfo2.isVirtualized() ? 1 : 2);
            jsonObject.put("hk", DeviceInfo2.isHooked(context) ? 1 : 2);
            jsonObject.put("btn", DeviceInfo2.getBtnInfo(context));
            jsonObject.put("ls", DeviceInfo2.isLockScreenOn(context) ? 1 : 2);
            jsonObject.put("kss", DeviceInfo2.getKeyguardState(context));

            try {
                jsonObject.put("sm_did", ShuzilmReporter.getShuzilmId());
            } catch (Exception | Error e) {
                LogUtil.d("ConfigRequest", "add sm_did failed");
            }

            try {
                jsonObject.put("volc_did", ThirdIdReporter.getInstance().getId());
            } catch (Exception | Error e) {
                LogUtil.d("ConfigRequest", "add vloc_did failed");
            }

        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
