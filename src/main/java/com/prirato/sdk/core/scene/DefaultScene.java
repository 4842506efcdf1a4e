/*
 * Loads one server-configured H5 scene for an entry id and drives it through rendering and its
 * server-backed interactive features. load() checks SDK state and inputs, settles the cached or
 * fresh country code, and queues a SceneFetchTask whose callback keeps the AdInfo2 and GameInfo or
 * reports a failure. A generateContentView overload then builds a TxWebView wired to a
 * JsHandlerImpl and loads the configured page. enterCallback records the render result, which
 * reportLoaded turns into readiness or a load failure. Once ready, the interactive and mission
 * calls each run a GET or POST on ThreadManager and report to their listeners and to IntStat.
 */
package com.prirato.sdk.core.scene;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.prirato.base.ROXUser;
import com.prirato.base.PriraTo;
import com.prirato.base.core.CommonHelper;
import com.prirato.base.event.IntStat;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.roxhttp.ThreadManager;
import com.prirato.sdk.R;
import com.prirato.sdk.RichOXH5Error;
import com.prirato.sdk.core.interactive.ActivityMissionListener;
import com.prirato.sdk.core.interactive.InterActiveInfo;
import com.prirato.sdk.core.interactive.InterActiveListener;
import com.prirato.sdk.core.interactive.InterActiveURL;
import com.prirato.sdk.core.interactive.MissionInfo;
import com.prirato.sdk.core.webview.TxWebView;
import com.prirato.strategy.base.adinfo.AdInfo2;
import com.prirato.strategy.base.adinfo.AdResource;
import com.prirato.strategy.base.adinfo.GameInfo;
import com.prirato.strategy.base.callback2.StatusListener;
import com.prirato.strategy.base.callback2.RenderCallback;
import com.prirato.strategy.base.callback2.PriraToCore;
import com.prirato.strategy.base.callback2.SceneCloseCallback;
import com.prirato.strategy.base.handler.Logger2;
import com.prirato.strategy.base.handler.StatHelper;
import com.prirato.strategy.base.helper.ReportHelper;
import com.prirato.strategy.base.scene.H5UserInfoCallback;
import com.prirato.strategy.base.scene.JsAdsManager;
import com.prirato.strategy.base.scene.JsHandlerImpl;
import com.prirato.strategy.base.scene.SceneFetchTask;
import com.prirato.strategy.base.scene.SceneLoader;
import com.prirato.strategy.base.text2.StringUtils;
import com.prirato.strategy.base.webview2.TaurusWebViewClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state sits in public fields shared by the main-looper handler, ThreadManager tasks and
 * network callbacks. The working order is load(), then a generateContentView overload once
 * activityInfo is set, then reportLoaded after enterCallback has fired; the renderer-based methods
 * need a rendered view first.
 */
public class DefaultScene {

    /**
     * Taken from the runtime class, so an instance of a subclass logs under the subclass's own
     * name.
     */
    public final String logTag = getClass().getSimpleName();

    public Context context;
    /**
     * Bound to the main looper in the constructor; load() builds the entry view through it and
     * generateContentView(RenderCallback) posts its render timeout on it.
     */
    public Handler handler;
    /**
     * load() rejects an empty value before any network work; afterwards it is the stat key in
     * every IntStat and StatHelper report this class sends.
     */
    public String appEntryId;
    public JsHandlerImpl renderer;
    /**
     * Receives fetchActivityMissionStatus results; while it is null those results are dropped, but
     * the stat events are still sent.
     */
    public ActivityMissionListener missionListener;

    public View enterView;
    /**
     * Set by load() after its input checks. Cleared on each config failure and in reportLoaded
     * once a render status has arrived. A successful config load leaves it true, so a second
     * load() call in between returns silently.
     */
    public boolean loading;
    public ViewGroup container;

    /**
     * Set to true only in reportLoaded, and only when rendering succeeded and a scene listener is
     * present; load() resets it to false. isReady combines it with the expiry check.
     */
    public boolean ready;

    /**
     * Set to true in reportLoaded together with ready; setInfoUpdated can clear it again.
     */
    public boolean infoUpdated;

    public Activity activity;

    /**
     * Stays -1 until setOrientation is called.
     */
    public int orientation = -1;
    public SceneListener sceneListener;
    public SceneLoader sceneLoader;


    /**
     * Written last by enterCallback; reportLoaded does nothing until it is true, and load() clears
     * it so a reload waits for a fresh render result.
     */
    public boolean renderStatusReceived;
    public boolean renderSuccess;
    /**
     * Filled only on a failed render; reportLoaded reads it only when renderSuccess is false, so a
     * stale value after a later success is never used.
     */
    public String renderError;
    /**
     * Changed only through setRenderStatus; while false, onPause and onResume send no events to
     * the renderer.
     */
    public boolean renderStatus;
    public TxWebView webView;
    public InterActiveListener interActiveListener;

    /**
     * Assigned in loadSuccess before validation, so a config rejected for an empty URL or expiry
     * stays here and is passed to reportEntranceFailed.
     */
    public AdInfo2 activityInfo;
    public GameInfo gameInfo;

    /**
     * Records the render result in the flags that reportLoaded reads. renderStatusReceived is
     * written after the outcome fields, so reportLoaded never sees the flag set with an unset
     * outcome. A success does not clear renderError.
     */
    public StatusListener enterCallback = new StatusListener() {
        @Override
        public void status(boolean success, String error) {
            if (success) {
                renderSuccess = true;
            } else {
                renderSuccess = false;
                renderError = error;
            }
            renderStatusReceived = true;
        }
    };

    public ViewGroup getContainer() {
        return container;
    }

    /**
     * The start time is parsed from placementId and the end time from packageName, both with the
     * pattern yyyy-MM-dd HH:mm:ss in the default time zone. If either string is null, empty or
     * malformed, its parse throws, is caught, and the result is false. For example, a start that
     * parses with an end that does not means the scene is never counted as expired. A time exactly
     * equal to the end is not after it, so it still counts as live.
     */
    public boolean isExpired() {
        if (activityInfo == null) {
            return false;
        }
        String startTime = activityInfo.placementId;
        String endTime = activityInfo.packageName;

        Date startDate = null;
        Date endDate = null;
        try {
            startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTime);
        } catch (Exception e) {
            startDate = null;
        }
        try {
            endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime);
        } catch (Exception e) {
            endDate = null;
        }
        Date date = new Date();
        boolean result = false;
        // Both bounds are needed; with one missing the range check is skipped and false is
        // returned.
        if (startDate != null && endDate != null) {
            if (date.after(endDate) || date.before(startDate)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Only stores the arguments and creates the main-looper handler; nothing is fetched until
     * load() runs.
     */
    public DefaultScene(Context ctx, String appEntryId, ViewGroup container) {
        this.context = ctx;
        this.appEntryId = appEntryId;
        this.container = container;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns null until one of the generateContentView overloads has created the web view.
     */
    public View getActView() {
        return webView;
    }

    public AdInfo2 getActivityInfo() {
        return activityInfo;
    }

    public String getAppEntryId() {
        return appEntryId;
    }

    public Context getContext() {
        return context;
    }

    public StatusListener getEnterCallback() {
        return enterCallback;
    }

    public View getEnterView() {
        return enterView;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public Handler getHandler() {
        return handler;
    }

    public int getOrientation() {
        return orientation;
    }

    public SceneListener getSceneListener() {
        return sceneListener;
    }

    public boolean isInfoUpdated() {
        return infoUpdated;
    }

    /**
     * Returns false whenever isReady fails. Otherwise it is true only when the activity is
     * clickable and its token equals the given one. token.equals is called on the argument, so
     * callers must pass a non-null token once the scene is ready.
     */
    public boolean isInterActive(String token) {
        Logger2.d(logTag, "InterActive: isInterActive and name " + token);
        if (!isReady()) {
            return false;
        }
        AdInfo2 activity = getActivityInfo();
        if (activity != null && activity.clickable && token.equals(activity.token)) {
            return true;
        }
        return false;
    }

    /**
     * Expiry is checked again on every call, so a scene that became ready can turn not ready later
     * once the current time passes the configured end.
     */
    public boolean isReady() {
        return !isExpired() && ready;
    }

    /**
     * Each early return reports twice: INVALID_PARAMS to the scene listener and an entrance-failed
     * event with group code 1000 and no activity info. Past the checks, the call resets the load
     * flags, sets up the loader callback, settles the country code and queues the fetch.
     */
    public void load() {
        if (!PriraToCore.getInstance().isInitialized()) {
            Logger2.d(logTag, "rox not init, will return");
            reportLoadFailed(RichOXH5Error.INVALID_PARAMS(String.valueOf(1001)));
            reportEntranceFailed(null, 1000, String.valueOf(1001));
            return;
        }
        if (context == null) {
            Logger2.e(logTag, "rox load scene null context");
            reportLoadFailed(RichOXH5Error.INVALID_PARAMS(String.valueOf(1002)));
            reportEntranceFailed(null, 1000, String.valueOf(1002));
            return;
        }
        if (TextUtils.isEmpty(appEntryId)) {
            Logger2.d(logTag, "rox entry id is null");
            reportLoadFailed(RichOXH5Error.INVALID_PARAMS(String.valueOf(1003)));
            reportEntranceFailed(null, 1000, String.valueOf(1003));
            return;
        }

        Log.d("rox","rox begin to load rox activity config");
        Logger2.d(logTag, "begin to load rox activity config");

        // This guard comes after validation, so an invalid call still reports failure during a
        // running load, while a valid repeat call returns without any callback.
        if (loading) {
            Logger2.d(logTag, "rox is already loading ......");
            return;
        }
        // Clearing these flags makes a reload start not ready, so isReady and reportLoaded wait
        // for a new render result.
        loading = true;
        renderSuccess = false;
        renderStatusReceived = false;
        ready = false;
        renderStatus = false;

        // report load start
        IntStat.reportEvent(1001, "ox_sdk_scene_entrance_request", "", ReportHelper.buildParams(getAppEntryId(), (AdInfo2) null));

        // Captured before the loader is created; loadSuccess subtracts it to put the config load
        // time into the loaded event.
        final long startTime = System.currentTimeMillis();
        sceneLoader = new SceneLoader(context, getAppEntryId());
        // The same callback object is handed to SceneFetchTask, which is queued at the end of
        // load().
        sceneLoader.callback = new SceneLoadCallback() {
            @Override
            public void loadSuccess(AdInfo2 info, GameInfo game) {
                // Stored before validation so that the failure reports below can include the
                // rejected config.
                activityInfo = info;
                // An empty page URL is rejected with 2004, since the generateContentView overloads
                // load exactly this URL.
                if (TextUtils.isEmpty(activityInfo.imageUrl)) {
                    reportLoadFailed(RichOXH5Error.INTERNAL_ERROR(String.valueOf(2004)));
                    loading = false;
                    reportEntranceFailed(activityInfo, 2000, String.valueOf(2004));
                    return;
                }
                // Checked with the fields just stored, so a config outside its start and end
                // window fails with 2003 before gameInfo is set.
                if (isExpired()) {
                    Logger2.d(logTag, "The activity is expired");
                    reportLoadFailed(RichOXH5Error.INTERNAL_ERROR(String.valueOf(2003)));
                    loading = false;
                    reportEntranceFailed(activityInfo, 2000, String.valueOf(2003));
                    return;
                }
                gameInfo = game;
                // Posted to the main-looper handler so generateEntryView runs on the UI thread,
                // whichever thread the loader calls back on; enterView is therefore set after
                // loadSuccess returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        enterView = generateEntryView();
                    }
                });
                // Measures from startTime through validation only; building the entry view happens
                // later on the main thread and is not counted.
                final long duration = System.currentTimeMillis() - startTime;
                HashMap<String, Object> params = ReportHelper.buildParams(getAppEntryId(), activityInfo);
                params.put("duration", duration);
                IntStat.reportEvent(1002, "ox_sdk_scene_entrance_loaded", "", params);
            }

            @Override
            public void loadFailed(int code, String error) {
                // The loader's code is converted with fromCode for the listener and sent unchanged
                // in the entrance-failed event. activityInfo here may be null or left over from an
                // earlier load.
                reportLoadFailed(RichOXH5Error.fromCode(code, error));
                loading = false;
                reportEntranceFailed(activityInfo, code, error);
            }
        };
        Logger2.d("SceneLoadImpl", "begin to fetch rox config inner");
        // The country code is cached in preferences and reused on later loads. The scene data's
        // country part is closed once a code is known, or once it is known that none can be obtained.
        SharedPreferences sharedPreferences = sceneLoader.context.getSharedPreferences("prirato_h5_local_config_path", 0);
        if (!TextUtils.isEmpty(sharedPreferences.getString("prirato_h5_country_code", ""))) {
            Logger2.d("SceneLoadImpl", "h5 get local country code");
            sceneLoader.sceneData.close();
            sceneLoader.notifyIfReady();
        } else {
            String countryCode = PriraTo.getCountryCode();
            if (!TextUtils.isEmpty(countryCode)) {
                // apply() writes the preference asynchronously, and the value is read back on
                // later loads through the cached-code branch above.
                sharedPreferences.edit().putString("prirato_h5_country_code", countryCode).apply();
                sceneLoader.sceneData.close();
                sceneLoader.notifyIfReady();
            } else if (!TextUtils.isEmpty(PriraTo.getUserId())) {
                // the country code comes from the user info
                ROXUser.getUserInfo(new H5UserInfoCallback(sceneLoader, sharedPreferences));
            } else {
                sceneLoader.sceneData.close();
                sceneLoader.notifyIfReady();
            }
        }
        // Queued on every path through the country-code branches, so the fetch can run while the
        // user-info request for the country code is still pending.
        ThreadManager.getInstance().addTask(new SceneFetchTask(sceneLoader, sceneLoader.callback));
    }

    /**
     * Does nothing unless isReady holds. Every failure calls initialized(false, null) and sends
     * event 1301 with a code: the server's code and msg, -101 for a JSON parse error, -102 for an
     * empty URL, or the HTTP status.
     */
    public void loadInterActiveInfo() {
        Logger2.d(logTag, "InterActive: loadInterActiveInfo");
        if (!isReady()) {
            return;
        }
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String url = InterActiveURL.getAppProfileUrl(context);
                if (!TextUtils.isEmpty(url)) {
                    HashMap<String, Object> params = CommonHelper.generateBaseParams(context);
                    // The activity id sent to the server is the config's adId.
                    params.put("activity_id", activityInfo.adId);
                    // The header map is built twice: once for generateGetUrl and once for the
                    // request itself.
                    String fullUrl = HttpUtils.generateGetUrl(url, HttpUtils.generatePriraToHeader(), params);
                    JsonRequestHelper.get(fullUrl, HttpUtils.generatePriraToHeader(), new JsonRequestHelper.OnRequestListener() {
                        @Override
                        public void onSuccess(String body) {
                            try {
                                Logger2.d(logTag, "Get ROX InterActive info success and the result is " + body);
                                JSONObject json = new JSONObject(body);
                                int code = json.optInt("code");
                                if (code == 0) {
                                    JSONObject data = json.optJSONObject("data");
                                    int appWaterTrigged = data.optInt("app_water_trigged");
                                    int appDailyWater = data.optInt("app_daily_water");
                                    int appDailyTotal = data.optInt("app_daily_total");
                                    InterActiveInfo info = new InterActiveInfo();
                                    // Only 0 means not triggered. A missing key also reads as 0
                                    // through optInt, while any other value, such as 1 or 2, means
                                    // triggered.
                                    if (appWaterTrigged == 0) {
                                        info.setTriggeredStatus(false);
                                    } else {
                                        info.setTriggeredStatus(true);
                                    }
                                    // The daily counts map to current and max; a missing key reads
                                    // as 0 through optInt.
                                    info.setCurrentNumber(appDailyWater);
                                    info.setMaxNumber(appDailyTotal);
                                    Logger2.d(logTag, "the interactive info is: " + info.toString());
                                    if (interActiveListener != null) {
                                        interActiveListener.initialized(true, info);
                                    }
                                    IntStat.reportEvent(1300, "ox_sdk_inter_active_fetch_profile_success", "", ReportHelper.buildParams(getAppEntryId(), activityInfo));
                                } else {
                                    if (interActiveListener != null) {
                                        interActiveListener.initialized(false, null);
                                    }
                                    HashMap<String, Object> params1 = ReportHelper.buildParams(getAppEntryId(), activityInfo);
                                    params1.put("code", String.valueOf(code));
                                    params1.put("msg", json.optString("msg"));
                                    IntStat.reportEvent(1301, "ox_sdk_inter_active_fetch_profile_failed", "", params1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (interActiveListener != null) {
                                    interActiveListener.initialized(false, null);
                                }
                                HashMap<String, Object> params1 = ReportHelper.buildParams(getAppEntryId(), activityInfo);
                                params1.put("code", String.valueOf(-101));
                                IntStat.reportEvent(1301, "ox_sdk_inter_active_fetch_profile_failed", "", params1);
                            }
                        }

                        @Override
                        public void onFail(int statusCode) {
                            if (interActiveListener != null) {
                                interActiveListener.initialized(false, null);
                            }
                            HashMap<String, Object> params = ReportHelper.buildParams(getAppEntryId(), activityInfo);
                            params.put("code", String.valueOf(statusCode));
                            IntStat.reportEvent(1301, "ox_sdk_inter_active_fetch_profile_failed", "", params);
                        }
                    });
                } else {
                    if (interActiveListener != null) {
                        interActiveListener.initialized(false, null);
                    }
                    HashMap<String, Object> params = ReportHelper.buildParams(getAppEntryId(), activityInfo);
                    params.put("code", String.valueOf(-102));
                    IntStat.reportEvent(1301, "ox_sdk_inter_active_fetch_profile_failed", "", params);
                }
            }
        });
    }

    /**
     * Event 1400 is sent before the readiness check, so every call is counted, including calls
     * that then fail with "Scene not ready". type and count go both into the stats and into the
     * request as condition_type and condition_count.
     */
    public void fetchActivityMissionStatus(final int type, final int count) {
        Logger2.d(logTag, "InterActive: fetch activity mission status and type: " + type + " count: " + count);
        // Final, and captured by the worker and network callbacks. Each event copies it into a new
        // map first, so the code and msg added for one report never reach the shared base params.
        final HashMap<String, Object> params = ReportHelper.buildParams(getAppEntryId(), getActivityInfo());
        params.put("type", type);
        params.put("count", count);
        HashMap<String, Object> statParams = new HashMap<String, Object>();
        statParams.putAll(params);
        IntStat.reportEvent(1400, "ox_sdk_activity_mission_fetch", "", statParams);
        if (!isReady()) {
            HashMap<String, Object> statParams2 = new HashMap<String, Object>();
            statParams2.putAll(params);
            statParams2.put("msg", "Scene not ready");
            IntStat.reportEvent(1402, "ox_sdk_activity_mission_fetch_failed", "", statParams2);
            return;
        }
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String url = InterActiveURL.getSignCondition(context);
                if (!TextUtils.isEmpty(url)) {
                    HashMap<String, Object> requestParams = CommonHelper.generateBaseParams(context);
                    requestParams.put("activity_id", activityInfo.adId);
                    requestParams.put("condition_type", type);
                    requestParams.put("condition_count", count);
                    String fullUrl = HttpUtils.generateGetUrl(url, HttpUtils.generatePriraToHeader(), requestParams);
                    JsonRequestHelper.get(fullUrl, HttpUtils.generatePriraToHeader(), new JsonRequestHelper.OnRequestListener() {
                        @Override
                        public void onSuccess(String body) {
                            try {
                                Logger2.d(logTag, "ROX fetch activity mission status success and the result is " + body);
                                JSONObject json = new JSONObject(body);
                                int code = json.optInt("code");
                                // With code 0 and a data object, satisified becomes the status and
                                // gap the gap. For example, data {"satisified":1,"gap":0} produces
                                // MissionInfo(status 1, gap 0), which is delivered with the
                                // requested type.
                                if (code == 0) {
                                    JSONObject data = json.optJSONObject("data");
                                    if (data != null) {
                                        int status = data.optInt("satisified");
                                        int gap = data.optInt("gap");
                                        MissionInfo missionInfo = new MissionInfo();
                                        missionInfo.setStatus(status);
                                        missionInfo.setGap(gap);
                                        if (missionListener != null) {
                                            missionListener.update(type, missionInfo);
                                        }
                                        HashMap<String, Object> successParams = new HashMap<String, Object>();
                                        successParams.putAll(params);
                                        IntStat.reportEvent(1401, "ox_sdk_activity_mission_fetch_success", "", successParams);
                                    } else {
                                        HashMap<String, Object> params1 = new HashMap<String, Object>();
                                        params1.putAll(params);
                                        params1.put("msg", "Json is empty");
                                        IntStat.reportEvent(1402, "ox_sdk_activity_mission_fetch_failed", "", params1);
                                    }
                                } else {
                                    HashMap<String, Object> params2 = new HashMap<String, Object>();
                                    params2.putAll(params);
                                    params2.put("code", code);
                                    // Uses opt rather than optString, so msg keeps its JSON type
                                    // in the stat map and is null when absent.
                                    params2.put("msg", json.opt("msg"));
                                    IntStat.reportEvent(1402, "ox_sdk_activity_mission_fetch_failed", "", params2);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                HashMap<String, Object> params3 = new HashMap<String, Object>();
                                params3.putAll(params);
                                params3.put("msg", "Json parse error");
                                IntStat.reportEvent(1402, "ox_sdk_activity_mission_fetch_failed", "", params3);
                            }
                        }

                        @Override
                        public void onFail(int statusCode) {
                            HashMap<String, Object> params4 = new HashMap<String, Object>();
                            params4.putAll(params);
                            params4.put("code", String.valueOf(statusCode));
                            IntStat.reportEvent(1402, "ox_sdk_activity_mission_fetch_failed", "", params4);
                            Logger2.d(logTag, "ROX fetch activity mission status failed and statusCode is " + statusCode);
                        }
                    });
                } else {
                    HashMap<String, Object> params5 = new HashMap<String, Object>();
                    params5.putAll(params);
                    params5.put("msg", "Url is empty");
                    IntStat.reportEvent(1402, "ox_sdk_activity_mission_fetch_failed", "", params5);
                }
            }
        });
    }

    /**
     * Needs isReady. Unlike the other server calls, it sends no stat events and no listener call
     * on failure; only a matching task in a code 0 response reaches the listener.
     */
    public void fetchInterActiveTaskStatus(final int taskId) {
        Logger2.d(logTag, "InterActive: fetchInterActiveTaskInfo and taskId " + taskId);
        if (!isReady()) {
            return;
        }
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String url = InterActiveURL.getFetchDailyTaskUrl(context);
                if (!TextUtils.isEmpty(url)) {
                    HashMap<String, Object> params = CommonHelper.generateBaseParams(context);
                    params.put("activity_id", activityInfo.adId);
                    String fullUrl = HttpUtils.generateGetUrl(url, HttpUtils.generatePriraToHeader(), params);
                    JsonRequestHelper.get(fullUrl, HttpUtils.generatePriraToHeader(), new JsonRequestHelper.OnRequestListener() {
                        @Override
                        public void onSuccess(String body) {
                            try {
                                Logger2.d(logTag, "ROX InterActive fetchInterActiveTaskInfo success and the result is " + body);
                                JSONObject json = new JSONObject(body);
                                int code = json.optInt("code");
                                if (code == 0) {
                                    // task_list is read from the data object; when the list is
                                    // absent the method returns without a callback.
                                    JSONArray dataList = json.optJSONObject("data").optJSONArray("task_list");
                                    if (null == dataList) {
                                        return;
                                    }
                                    int len = dataList.length();
                                    int currentNumber = 0;
                                    int taskStatus = 0;
                                    boolean isCompleted = false;
                                    boolean isFound = false;
                                    // The first entry whose task_id equals taskId is used. For
                                    // example, with [{task_id 3, status 1, current_num 2},
                                    // {task_id 5, status 2, current_num 4}] and taskId 5, the loop
                                    // stops at the second entry and updateStatusFormH5(5, true, 4)
                                    // is called.
                                    for (int i = 0; i < len; i++) {
                                        JSONObject dataJson = dataList.getJSONObject(i);
                                        if (dataJson.optInt("task_id") == taskId) {
                                            isFound = true;
                                            currentNumber = dataJson.optInt("current_num");
                                            taskStatus = dataJson.optInt("status");
                                            break;
                                        }
                                    }
                                    // With no matching task_id the listener is not told anything.
                                    if (!isFound) {
                                        return;
                                    }
                                    if (interActiveListener != null) {
                                        // Only status 2 counts as completed; any other status,
                                        // including a missing one read as 0, passes false along
                                        // with the current count.
                                        if (taskStatus == 2) {
                                            isCompleted = true;
                                            interActiveListener.updateStatusFormH5(taskId, isCompleted, currentNumber);
                                        } else {
                                            isCompleted = false;
                                            interActiveListener.updateStatusFormH5(taskId, isCompleted, currentNumber);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int statusCode) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Requires activityInfo from a successful load, because its assets, adId and imageUrl are read
     * directly. Render results from this overload only go to IntStat as events 1004 and 1005; the
     * overload does not touch enterCallback, share callbacks or the interactive listener.
     */
    public View generateContentView() {
        Logger2.d(logTag, "Begin to render webview");
        Logger2.d(logTag,StringUtils
                .toBuilder("Generate view begin at ")
                .append(System.currentTimeMillis()).toString());

        webView = new TxWebView(context);
        // Fills the parent in both directions, so the caller's container decides the page's size.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ReportHelper.setupWebView(context, webView);
        // Appends a fixed SDK suffix straight onto the default user agent, with no separating
        // space.
        String ua = webView.getSettings().getUserAgentString();
        ua += "PriraTo/2.2.4";
        webView.getSettings().setUserAgentString(ua);
        renderer = new JsHandlerImpl(context, webView);
        renderer.gameInfo = gameInfo;
        renderer.activityConfig = activityInfo;
        // The renderer gets the same asset list that reportLoaded later scans for ad preloading.
        renderer.adUnits = activityInfo.assets;
        renderer.statKey = getAppEntryId();
        renderer.activityId = activityInfo.adId;
        renderer.statusCallback = new RenderCallback() {
            @Override
            public void status(final boolean success, int errCode, final String msg) {
                if (success) {
                    Logger2.d(logTag,StringUtils
                            .toBuilder("Generate view success at ")
                            .append(System.currentTimeMillis())
                            .toString());
                    IntStat.reportEvent(1004, "ox_sdk_scene_render_success", "", ReportHelper.buildParams(getAppEntryId(), activityInfo));
                } else {
                    HashMap<String, Object> params = ReportHelper.buildParams(getAppEntryId(), activityInfo);
                    params.put("code", String.valueOf(errCode));
                    params.put("msg", msg);
                    IntStat.reportEvent(1005, "ox_sdk_scene_render_failed", "", params);
                }
            }
        };
        // Attaching the client with this renderer ties page loading to the JS handler; the handler
        // fields are all set before the page is requested below.
        webView.setWebViewClient(new TaurusWebViewClient(context, renderer));

        // The URL was checked to be non-empty in loadSuccess, so the page load never starts with
        // an empty address.
        webView.loadUrl(activityInfo.imageUrl);

        return webView;
    }


    /**
     * Returns no view in this class; load() posts this call and stores its result in enterView, so
     * getEnterView yields null here.
     */
    public View generateEntryView() {
        return null;
    }

    public void onPause() {
        // Pause and resume events reach the page only after setRenderStatus(true); the renderer
        // must exist by then, since it is called directly.
        if (renderStatus) {
            renderer.triggerEvent3002();
        }
    }

    public void onResume() {
        if (renderStatus) {
            renderer.triggerEvent3003();
        }
    }

    /**
     * Calls the renderer without a null check, so a generateContentView overload must have run
     * first.
     */
    public void play() {
        renderer.triggerEvent3001();
    }

    /**
     * The scene listener is optional, but the StatHelper report reads getActivityInfo().adId, so
     * this needs a loaded config.
     */
    public void reportClick() {
        Logger2.d(logTag, "reportClick");
        if (sceneListener != null) {
            Logger2.d(logTag, "the listener not null and clicked");
            sceneListener.onClick();
        }
        StatHelper.report(context, "ox_sdk_scene_entrance_click", getActivityInfo().adId, getAppEntryId());
    }

    public void reportClose() {
        Logger2.d(logTag, "reportClose");
        if (sceneListener != null) {
            Logger2.d(logTag, "the listener not null and close");
            sceneListener.onClose();
        }
    }

    /**
     * Only informs the scene listener; the matching IntStat event is sent separately through
     * reportEntranceFailed by each caller.
     */
    public void reportLoadFailed(RichOXH5Error error) {
        Logger2.d(logTag, "reportLoadFailed");
        if (sceneListener != null) {
            Logger2.d(logTag, "the listener not null and load failed");
            sceneListener.onLoadFailed(error);
        }
    }

    /**
     * Returns early until enterCallback has set renderStatusReceived, so it must be called after
     * the render status arrives. It then clears loading for either outcome. On success it marks
     * the scene ready and preloads ads; on failure it reports a render error with group 3000.
     */
    public void reportLoaded() {
        if (!renderStatusReceived) {
            return;
        }
        loading = false;
        if (renderSuccess) {
            Logger2.d(logTag, "reportLoaded");
            // ready, infoUpdated and the loaded stat are tied to a scene listener being present;
            // without one, the scene never becomes ready even after a successful render.
            if (sceneListener != null) {
                ready = true;
                sceneListener.onLoaded();
                infoUpdated = true;
                StatHelper.report(context, "ox_sdk_scene_entrance_loaded", getActivityInfo().adId, getAppEntryId());
            }
            if (activityInfo != null) {
                ArrayList<AdResource> units = activityInfo.assets;
                // Each asset with duration 1 starts an ad load for its key, and the whole asset
                // list is passed along. For example, assets with durations [0, 1, 1] trigger two
                // loadAds calls. assets must be non-null here.
                for (AdResource unit : units) {
                    if (unit.duration == 1) {
                        JsAdsManager.getInstance().loadAds(getContext(), null, unit.key, units, null);
                    }
                }
            }
        } else {
            // The page's own error text is used when present; otherwise the string "3001" stands
            // in as the message, both under group code 3000.
            if (!TextUtils.isEmpty(renderError)) {
                reportLoadFailed(RichOXH5Error.RENDER_ERROR(renderError));
                reportEntranceFailed(getActivityInfo(), 3000, renderError);
            } else {
                reportLoadFailed(RichOXH5Error.RENDER_ERROR(String.valueOf(3001)));
                reportEntranceFailed(getActivityInfo(), 3000, String.valueOf(3001));
            }
        }
    }

    /**
     * Notifies the optional listener, then sends the impression stat, which reads adId from the
     * loaded config.
     */
    public void reportShown() {
        Logger2.d(logTag, "reportShown");
        if (sceneListener != null) {
            Logger2.d(logTag, "the listener not null and shown");
            sceneListener.onShown();
        }
        StatHelper.report(context, "ox_sdk_scene_imp", getActivityInfo().adId, getAppEntryId());
    }

    /**
     * Forwards to the renderer only when one already exists; neither generateContentView overload
     * copies this field into a new renderer, so this must be called after rendering for the page
     * handler to get the activity.
     */
    public void setActivity(Activity ctx) {
        this.activity = ctx;
        if (renderer != null) {
            renderer.activity = ctx;
        }
    }

    /**
     * Writes straight into the renderer, so a generateContentView overload must have run first.
     */
    public void setExitCallback(SceneCloseCallback cb) {
        renderer.entranceCallback = cb;
    }

    public void setInfoUpdated(boolean updated) {
        infoUpdated = updated;
    }

    /**
     * Held here and copied into the current renderer if one exists.
     * generateContentView(RenderCallback) also copies it into the renderer it creates later.
     */
    public void setInterActiveListener(InterActiveListener listener) {
        Logger2.d(logTag, "InterActive: setInterActiveListener");
        this.interActiveListener = listener;
        if (renderer != null) {
            renderer.interActiveListener = this.interActiveListener;
        }
    }

    public void setMissionListener(ActivityMissionListener missionListener) {
        this.missionListener = missionListener;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * The only writer of renderStatus, which gates the pause and resume events.
     */
    public void setRenderStatus(boolean status) {
        renderStatus = status;
    }

    public void setSceneListener(SceneListener listener) {
        this.sceneListener = listener;
    }

    /**
     * Needs isReady. Sends a JSON POST and reports through updateFromServer. Every failure passes
     * (taskId, false, null) and sends event 1303 with a code: the server's code and msg, -101 for
     * a parse error, -102 for an empty URL, or the HTTP status.
     */
    public void submitInterActiveTask(final int taskId) {
        Logger2.d(logTag, "InterActive: submitInterActiveTask and taskId " + taskId);
        if (!isReady()) {
            return;
        }
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String url = InterActiveURL.getUpdateDailyTaskUrl(context);
                if (!TextUtils.isEmpty(url)) {
                    HashMap<String, Object> params = CommonHelper.generateBaseParams(context);
                    params.put("activity_id", activityInfo.adId);
                    params.put("task_id", taskId);
                    // The base params plus activity_id and task_id are copied into a JSON body;
                    // putOpt skips entries whose value is null, so those keys are left out instead
                    // of failing the request.
                    JSONObject paramsJson = new JSONObject();
                    for (String key : params.keySet()) {
                        try {
                            paramsJson.putOpt(key, params.get(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    JsonRequestHelper.post(url, HttpUtils.generatePriraToPostHeader(), paramsJson.toString(), new JsonRequestHelper.OnRequestListener() {
                        @Override
                        public void onSuccess(String body) {
                            try {
                                Logger2.d(logTag, "ROX InterActive submit daily task success and the result is " + body);
                                JSONObject json = new JSONObject(body);
                                int code = json.optInt("code");
                                // A code 0 reply always marks the info as triggered. The numbers
                                // come from data and its custom_data.app_water_inter object. For
                                // example, reward_num 5, today_water 3 and daily_total 10 give
                                // rewarded 5, current 3 and max 10, passed as
                                // updateFromServer(taskId, true, info).
                                if (code == 0) {
                                    JSONObject dataJson = json.optJSONObject("data");
                                    int rewardedNum = dataJson.optInt("reward_num");
                                    JSONObject customData = dataJson.optJSONObject("custom_data");
                                    JSONObject appWaterInter = customData.optJSONObject("app_water_inter");
                                    int waterNum = appWaterInter.optInt("today_water");
                                    int totalNum = appWaterInter.optInt("daily_total");
                                    InterActiveInfo info = new InterActiveInfo();
                                    info.setTriggeredStatus(true);
                                    info.setRewardedNumber(rewardedNum);
                                    info.setCurrentNumber(waterNum);
                                    info.setMaxNumber(totalNum);
                                    Logger2.d(logTag, "the interactive submit info is: " + info.toString());
                                    if (interActiveListener != null) {
                                        interActiveListener.updateFromServer(taskId, true, info);
                                    }
                                    IntStat.reportEvent(1302, "ox_sdk_inter_active_daily_submit_success", "", ReportHelper.buildParams(getAppEntryId(), activityInfo));
                                } else {
                                    if (interActiveListener != null) {
                                        interActiveListener.updateFromServer(taskId, false, null);
                                    }
                                    HashMap<String, Object> params1 = ReportHelper.buildParams(getAppEntryId(), activityInfo);
                                    params1.put("code", String.valueOf(code));
                                    params1.put("msg", json.optString("msg"));
                                    IntStat.reportEvent(1303, "ox_sdk_inter_active_daily_submit_failed", "", params1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (interActiveListener != null) {
                                    interActiveListener.updateFromServer(taskId, false, null);
                                }
                                HashMap<String, Object> params1 = ReportHelper.buildParams(getAppEntryId(), activityInfo);
                                params1.put("code", String.valueOf(-101));
                                IntStat.reportEvent(1303, "ox_sdk_inter_active_daily_submit_failed", "", params1);
                            }
                        }

                        @Override
                        public void onFail(int statusCode) {
                            if (interActiveListener != null) {
                                interActiveListener.updateFromServer(taskId, false, null);
                            }
                            HashMap<String, Object> params = ReportHelper.buildParams(getAppEntryId(), activityInfo);
                            params.put("code", String.valueOf(statusCode));
                            IntStat.reportEvent(1303, "ox_sdk_inter_active_daily_submit_failed", "", params);
                        }
                    });
                } else {
                    if (interActiveListener != null) {
                        interActiveListener.updateFromServer(taskId, false, null);
                    }
                    HashMap<String, Object> params = ReportHelper.buildParams(getAppEntryId(), activityInfo);
                    params.put("code", String.valueOf(-102));
                    IntStat.reportEvent(1303, "ox_sdk_inter_active_daily_submit_failed", "", params);
                }
            }
        });
    }

    /**
     * The activity info is a parameter that shadows the field, so early failures can pass null and
     * loader failures the config just received. Both the code and the message go into the event
     * 1003 params, the code as a string.
     */
    public void reportEntranceFailed(AdInfo2 activityInfo, int errCode, String errMsg) {
        HashMap<String, Object> params = ReportHelper.buildParams(getAppEntryId(), activityInfo);
        params.put("code", String.valueOf(errCode));
        params.put("msg", errMsg);
        IntStat.reportEvent(1003, "ox_sdk_scene_entrance_failed", "", params);
    }

    /**
     * Unlike the other overload, this one makes the page background transparent, hands over the
     * core share callbacks and the interactive listener, reports render status to the caller's
     * callback, and posts a render timeout.
     */
    public View generateContentView(final RenderCallback renderCallback) {
        // When tracing is on, events 1016 and 1017 bracket the web view setup; 1017 is sent before
        // loadUrl, so page loading time is not inside the bracket.
        if (PriraToCore.getInstance().webViewTracing) {
            IntStat.reportEvent(1016, "ox_sdk_webview_start", "", ReportHelper.buildParams(getAppEntryId(), getActivityInfo()));
        }
        webView = new TxWebView(context);
        // Color value 0 is fully transparent, so whatever lies behind the web view shows through
        // until the page paints.
        webView.setBackgroundColor(0);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ReportHelper.setupWebView(context, webView);
        String ua = webView.getSettings().getUserAgentString();
        ua += "PriraTo/2.2.4";
        webView.getSettings().setUserAgentString(ua);
        renderer = new JsHandlerImpl(context, webView);
        renderer.gameInfo = gameInfo;
        renderer.activityConfig = activityInfo;
        renderer.adUnits = activityInfo.assets;
        renderer.statKey = getAppEntryId();
        renderer.activityId = activityInfo.adId;
        // The caller's callback takes the place of the IntStat reporting done in the other
        // overload, so render success and failure events come only from the caller.
        renderer.statusCallback = renderCallback;
        renderer.shareCallback = PriraToCore.getInstance().shareCallback;
        renderer.shareCallbackNew = PriraToCore.getInstance().shareCallbackNew;
        // A null listener leaves the renderer's own value unchanged instead of overwriting it.
        if (interActiveListener != null) {
            renderer.interActiveListener = interActiveListener;
        }
        webView.setWebViewClient(new TaurusWebViewClient(context, renderer));
        if (PriraToCore.getInstance().webViewTracing) {
            IntStat.reportEvent(1017, "ox_sdk_webview_end", "", ReportHelper.buildParams(getAppEntryId(), getActivityInfo()));
        }
        // Loads the configured page once the client and handler are in place.
        webView.loadUrl(activityInfo.imageUrl);

        // report a timeout if the page has not answered yet
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main handler 15 * 1000 = 15000 ms after loadUrl. It reports failure
                // 3002 with the localized timeout text only if renderer.firstResponse is true at
                // that moment and a callback was given; a null callback means no timeout report.
                if (renderer.firstResponse && renderCallback != null) {
                    renderCallback.status(false, 3002, context.getResources().getString(R.string.rox_load_timeout));
                }
            }
        }, 15 * 1000);

        return webView;
    }

    public void destroy() {
    }
}
