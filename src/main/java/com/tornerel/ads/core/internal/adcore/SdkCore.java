/*
 * Implements the SDK's framework interface as one core object that holds global settings and
 * drives start-up. init runs a one-time sequence under the instance lock: preferences, uid, cipher
 * keys, remote config, the download and image loaders, a background initializer and
 * activity-lifecycle forwarding. In the main process it also starts the device-id source, reports
 * start-up events, applies any cached Global, requests a fresh one and starts a periodic flush
 * timer. Each Global passes through applyGlobal into the device-id source and to a waiting
 * listener, and each request result schedules the next request on the main looper. release cancels
 * the timer and clears the ad cache and image loader.
 */
package com.tornerel.ads.core.internal.adcore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.prirato.strategy.base.device.DeviceIdSource;
import com.prirato.strategy.base.flyer.ParamsInterceptor;
import com.prirato.strategy.base.device.ContextInfo;
import com.prirato.strategy.base.storage.AppInfo;
import com.prirato.strategy.base.utils.CipherKeyProvider;
import com.prirato.strategy.base.util2.UidManager;
import com.prirato.strategy.base.db.ProcessUtil;
import com.prirato.strategy.base.event.AccessibilityReporter;
import com.prirato.strategy.base.event.EventReporter;
import com.prirato.strategy.base.event.EventScheduler;
import com.prirato.strategy.base.event.EventTracker;
import com.prirato.strategy.base.lifecycle.ActivityMonitor;
import com.prirato.strategy.base.config.RemoteConfigManager;
import com.prirato.strategy.base.factory.AdCacheManager;
import com.prirato.strategy.base.image.DisplayOptions;
import com.prirato.strategy.base.image.ImageAssist;
import com.prirato.strategy.base.image.ImageLoadManager;
import com.prirato.strategy.base.image.LoaderConfig;
import com.prirato.strategy.base.sdk.SdkHolder;
import com.prirato.strategy.base.startup.BackgroundInitializer;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.constant.DownloadNetwork;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;
import com.tornerel.ads.core.api.segment.Segment;
import com.tornerel.ads.core.api.tracker.custom.EventCallback;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.adconfig.model.Global;
import com.tornerel.ads.core.internal.debug.DebugActivity;
import com.tornerel.ads.core.internal.debug.DebugHelper;
import com.tornerel.ads.core.internal.framework.IFramework;
import com.tornerel.ads.core.internal.utils.SpUtil;
import com.tornerel.ads.core.libs.download.DownloadManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SdkCore implements IFramework {
    /**
     * Set at the end of the first init and never cleared here, so later init calls skip the
     * one-time setup but still replace appContext and appId.
     */
    public boolean inited;
    /**
     * Latest Global applied through applyGlobal; null until a cached or requested config arrives,
     * and checkPrEnable then allows personal recommendations.
     */
    public Global global;
    public String appId;
    public Context appContext;
    public NetworkConfigs globalNetworkConfigs;
    public boolean logEnable;
    public Segment segment;
    public boolean testMode;
    public LineItemFilter lineItemFilter;
    public String testServer;
    public boolean gdprConsent;
    public boolean networkTestMode;
    public boolean networkDebugMode;
    /**
     * Only one pending listener is kept: getGlobal overwrites it while global is null, and
     * applyGlobal calls it on every later apply without clearing it.
     */
    public GetGlobalListener globalListener;
    /**
     * Copy-on-write set, so callbacks can be added or removed while another thread iterates it; a
     * callback added twice is stored once.
     */
    public CopyOnWriteArraySet<EventCallback> eventCallbacks = new CopyOnWriteArraySet<>();
    /**
     * Per-network overrides; a network missing from these maps falls back to networkDebugMode or
     * networkTestMode.
     */
    public Map<Network, Boolean> networkDebugModes = new HashMap<>();
    public Map<Network, Boolean> networkTestModes = new HashMap<>();
    /**
     * Kept when setDownloadConfirmNetwork receives a value outside
     * DownloadNetwork.allNetworkList().
     */
    public int downloadConfirmNetwork = 1;

    /**
     * Assigned only by startDataFlyer, which init calls only in the main process; applyGlobal and
     * getOAID dereference it.
     */
    public DeviceIdSource dataFlyer;
    /**
     * Created with the object; release cancels it, and a cancelled java.util.Timer accepts no new
     * tasks, so startReportTimer must run before release.
     */
    public Timer timer = new Timer();
    /**
     * Milliseconds at the first init, used by reportInitFailure to measure how long the first
     * Global request took.
     */
    public long initTime;
    public boolean failureReported;

    @Override
    public void release() {
        LogUtil.d("TorneRelAds", "release");
        // Reads the field into a local before the null check; the timer is not recreated here, so
        // periodic flushes stop after release.
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
        }
        AdCacheManager.getInstance().clear();
        ImageLoadManager.getInstance().destroy();
    }

    @Override
    public void init(Context context, String appId) {
        // The whole body holds the instance lock, so concurrent init calls run one after another
        // and only the first enters the one-time block.
        synchronized (this) {
            // Keeps the application context rather than the passed one; registerActivityCallbacks
            // later casts it to Application.
            appContext = context.getApplicationContext();
            this.appId = appId;
            DebugHelper.getInstance().setAppId(this.appId);
            if (!inited) {
                // Recorded before any network work, so the duration sent by reportInitFailure
                // covers the whole start-up.
                initTime = System.currentTimeMillis();
                // SpUtil must be initialised before the preference reads and writes that follow.
                SpUtil.getDefault().init(appContext);
                UidManager.getUid(appContext);
                CipherKeyProvider.init(context);
                RemoteConfigManager.getInstance().onCreate(context);
                SpUtil.getDefault().putString("version", AppInfo.getVersionName(context));
                // Written only while the stored value reads as 0, so the first launch time
                // survives later starts.
                if (SpUtil.getDefault().getLong("first_launch_time") == 0) {
                    SpUtil.getDefault().putLong("first_launch_time", System.currentTimeMillis());
                }
                DownloadManager.getInstance().init(appContext);
                initImageLoader(appContext);
                startBackgroundInit();
                registerActivityCallbacks();

                // Outside the main process the device-id source, event tracking, reports, Global
                // requests and flush timer are all skipped, so dataFlyer stays null there.
                if (!isMainProcess(appContext)) {
                    LogUtil.e("TorneRelAds", "Don't report ad event in non-main process");
                } else {
                    // Must precede applyGlobal, which pushes Global values into dataFlyer.
                    startDataFlyer();

                    EventTracker.init(appContext);

                    reportInitEvent();
                    reportLaunchEvent();

                    // A cached Global is applied only if it carries an event URL, giving the
                    // device-id source a reporting endpoint before the fresh request returns.
                    Global global = RemoteConfigManager.getInstance().getGlobal(appContext);
                    if (global != null && !TextUtils.isEmpty(global.getEventUrl())) {
                        applyGlobal(global);
                    }

                    // Starts the request cycle: each result schedules another request, so Global
                    // keeps refreshing for the life of the process.
                    requestGlobal();
                    startReportTimer();
                }
            } else {
                LogUtil.d("TorneRelAds", "Has Do Init...");
            }
            if (!TextUtils.isEmpty(this.appId)) {
                // Logs at most the first 18 characters; a 30-character id shows its first 18
                // followed by "...".
                LogUtil.d("TorneRelAds", "Init with AppId: " + this.appId.substring(0, Math.min(this.appId.length(), 18)) + "...");
            } else {
                LogUtil.e("TorneRelAds", "You can't init with Empty AppId");
            }
            // Set even when appId is empty, so a later call with a valid id updates appId but does
            // not rerun the setup.
            inited = true;
        }
    }

    @Override
    public boolean isInited() {
        return inited;
    }

    /**
     * Compares the current process name from ProcessUtil with the process name in the application
     * info; if that lookup fails, the package name, Android's default main process name, is used
     * instead.
     */
    public final boolean isMainProcess(Context context) {
        String packageNamePrefix = context.getPackageName();
        String mainProcessName = packageNamePrefix;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageNamePrefix, 128);
            mainProcessName = applicationInfo.processName;
        } catch (Exception | Error exception) {
            exception.printStackTrace();
        }

        LogUtil.d("TorneRelAds", "Init: main processName: " + mainProcessName);

        String processName = ProcessUtil.getProcessName(context);
        LogUtil.d("TorneRelAds", "Init: current ProcessName: " + processName);

        return processName.equals(mainProcessName);
    }

    /**
     * Configures the device-id source with app id, log flag, SDK version code, stored uuid and
     * both cipher keys, starts it, and publishes it through SdkHolder.
     */
    public final void startDataFlyer() {
        LogUtil.d("TorneRelAds", "Start DataFlyer");
        dataFlyer = new DeviceIdSource(ContextInfo.TorneRel_Ads_Sdk);
        dataFlyer.setAppId(appId);
        dataFlyer.setLogEnable(logEnable);
        dataFlyer.setVersionCode(getVersionCode());
        dataFlyer.setUuid(SpUtil.getDefault().getString("uuid"));
        dataFlyer.setFirstKey(CipherKeyProvider.getFirstKey(appContext));
        dataFlyer.setSecondKey(CipherKeyProvider.getSecondKey(appContext));
        // Adds the current segment's channel as "ch" to each intercepted message, reading the
        // segment from TorneRelAds.getDefault() rather than this object's field and skipping empty
        // channels.
        dataFlyer.setParamsInterceptor(new ParamsInterceptor() {
            @Override
            public void intercept(JSONObject message) {
                try {
                    Segment segment = TorneRelAds.getDefault().getSegment();
                    if (segment != null) {
                        String channel = segment.getChannel();
                        if (!TextUtils.isEmpty(channel)) {
                            message.put("ch", channel);
                        }
                    }
                } catch (Exception | Error exception) {
                    // Exceptions and Errors are swallowed, so the interceptor never throws back
                    // into the device-id source.
                    exception.printStackTrace();
                }
            }
        });
        dataFlyer.start(appContext);
        SdkHolder.getInstance().deviceIdSource = dataFlyer;

    }

    /**
     * Defaults every load to memory and disk caching, exact scaling and RGB_565 bitmaps, which use
     * 2 bytes per pixel instead of 4 for ARGB_8888.
     */
    public final void initImageLoader(Context context) {
        DisplayOptions.Builder builder = new DisplayOptions.Builder();
        builder.setMemoryCacheEnabled(true);
        builder.setDiskCacheEnabled(true);
        builder.setBitmapConfig(Bitmap.Config.RGB_565);
        builder.setScaleMode(ImageAssist.ScaleMode.EXACTLY);
        DisplayOptions options = builder.build();
        LoaderConfig.Builder configBuilder = new LoaderConfig.Builder(context);
        // 50 * 1024 * 1024 = 52,428,800 bytes, that is 50 MiB.
        configBuilder.setCacheSize(50 * 1024 * 1024);
        configBuilder.setDefaultDisplayOptions(options);
        LoaderConfig config = configBuilder.build();
        ImageLoadManager.getInstance().init(config);
    }

    public final void startBackgroundInit() {
        // Runs BackgroundInitializer off the calling thread, so init, which holds the lock, does
        // not wait for it; a new pool is created on each call.
        ExecutorService singleThread2Service = Executors.newCachedThreadPool();
        singleThread2Service.execute(new Runnable() {
            @Override
            public void run() {
                BackgroundInitializer.init(getCoreContext(SdkCore.this));
            }
        });
    }

    public final void requestGlobal() {
        RemoteConfigManager.getInstance().requestGlobal(appContext, new RemoteConfigManager.GlobalCallback() {
            @Override
            public void onResult(Global global, int res, String msg, String configUrl) {
                // A null Global means the request failed; the next attempt comes 2 * 60 * 1000 =
                // 120,000 ms later.
                if (global == null) {
                    LogUtil.d("TorneRelAds", "request Global Failed, need rety");
                    scheduleGlobalRetry(2 * 60 * 1000);
                } else {
                    LogUtil.d("TorneRelAds", "request Global success");
                    applyGlobal(global);
                    LogUtil.d("TorneRelAds", "isReportAccessibilityService: " + global.isReportAccessibilityService());
                    // Accessibility services are reported only when the received Global enables
                    // it, and again on each successful refresh that does.
                    if (global.isReportAccessibilityService()) {
                        AccessibilityReporter.reportAccessibilityServices(getCoreContext(SdkCore.this));
                    }
                    scheduleGlobalRetry(global.getRefreshInterval());
                }
                // Called on success and on failure alike; failureReported lets only the first
                // outcome be sent.
                reportInitFailure(res, msg, configUrl);
            }
        });
    }

    public final void scheduleGlobalRetry(long delayMillis) {
        // Posts to the main looper, so every repeat request starts on the main thread whichever
        // thread delivered the previous result.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Integer division drops fractions: a 120,000 ms delay logs as 120s, 1,500 ms as
                // 1s.
                LogUtil.d("TorneRelAds", "retry request Global after " + (delayMillis / 1000) + "s");
                requestGlobal();
            }
        }, delayMillis);
    }

    /**
     * Synchronized on the same instance lock as reportInitFailure, so the two reports never build
     * their messages at the same time.
     */
    public final synchronized void reportInitEvent() {
        JSONObject message = new JSONObject();
        try {
            message.put("eid", 100);
            message.put("neid", 1000);
        } catch (Exception | Error exception) {
            exception.printStackTrace();
        }
        EventReporter.report(message);
    }

    // Reports the result of the first Global request only once
    public final synchronized void reportInitFailure(int res, String msg, String configUrl) {
        if (failureReported) return;
        failureReported = true;

        JSONObject message = new JSONObject();
        try {
            message.put("neid", 1002);
            message.put("res", res);
            message.put("msg", msg);
            JSONObject props = new JSONObject();
            // Elapsed time since the first init, sent as a string; a result 3,500 ms after init
            // gives "3500".
            long duration = System.currentTimeMillis() - initTime;
            props.put("duration", String.valueOf(duration));
            props.put("cf", configUrl);
            message.put("props", props);
        } catch (Exception | Error exception) {
            exception.printStackTrace();
        }
        EventReporter.report(message);
    }

    public final void reportLaunchEvent() {
        JSONObject message = new JSONObject();
        try {
            message.put("neid", 1001);
        } catch (Exception | Error exception) {
            exception.printStackTrace();
        }
        EventReporter.report(message);
    }

    /**
     * Forwards every activity lifecycle event except save-instance-state to ActivityMonitor; init
     * calls this only in its one-time block, so the callbacks are registered once.
     */
    public final void registerActivityCallbacks() {
        ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityMonitor.getInstance().onCreate(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                ActivityMonitor.getInstance().onStart(activity);

            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityMonitor.getInstance().onResume(activity);

            }

            @Override
            public void onActivityPaused(Activity activity) {
                ActivityMonitor.getInstance().onPause(activity);

            }

            @Override
            public void onActivityStopped(Activity activity) {
                ActivityMonitor.getInstance().onStop(activity);

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityMonitor.getInstance().onDestroy(activity);

            }
        });
    }

    /**
     * Stores the Global, notifies any pending listener and pushes event URL, init option and
     * report option into dataFlyer, which must already exist.
     */
    public final void applyGlobal(Global global) {
        this.global = global;

        GetGlobalListener globalListener = this.globalListener;
        if (globalListener != null) {
            globalListener.onGlobal(global);
        }
        dataFlyer.setEventUrl(global.getEventUrl());
        dataFlyer.setInitOption(global.getInitOption());
        dataFlyer.setReportOption(global.getReportOption());
    }

    /**
     * Consults the stored personal-recommend setting only when Global enables the check; with no
     * Global or the check off, it returns true.
     */
    @Override
    public boolean checkPrEnable() {
        Global global = this.global;
        if (global != null && global.isPrCheckEnable()) {
            return getPersonalRecommendState();
        }
        return true;
    }

    @Override
    public String getUid() {
        return UidManager.getUid(appContext);
    }

    @Override
    public String getOAID() {
        // Needs dataFlyer, which exists only after init has run in the main process.
        return dataFlyer.getDeviceInfo().getOaid(appContext);
    }

    public DeviceIdSource getDataFlyer() {
        return dataFlyer;
    }

    public CopyOnWriteArraySet<EventCallback> getEventCallbacks() {
        return eventCallbacks;
    }

    @Override
    public void registerEventCallback(EventCallback callback) {
        // Null callbacks are ignored on both register and unregister.
        if (callback != null) {
            eventCallbacks.add(callback);
        }
    }

    @Override
    public void unRegisterEventCallback(EventCallback callback) {
        if (callback != null) {
            eventCallbacks.remove(callback);
        }
    }

    @Nullable
    @Override
    public NetworkConfigs getGlobalNetworkConfigs() {
        return globalNetworkConfigs;
    }

    @Override
    public void setGlobalNetworkConfigs(NetworkConfigs networkConfigs) {
        LogUtil.d("TorneRelAds", "setGlobalNetworkConfigs");
        this.globalNetworkConfigs = networkConfigs;
    }

    @Override
    public void setGdprConsent(boolean gdprConsent) {
        LogUtil.d("TorneRelAds", "setGdprConsent: " + gdprConsent);
        this.gdprConsent = gdprConsent;
    }

    @Override
    public boolean isGdprConsent() {
        return gdprConsent;
    }

    /**
     * Answers at once when a Global is already applied; otherwise stores the listener for
     * applyGlobal, replacing any earlier one, and a null listener clears it.
     */
    public void getGlobal(GetGlobalListener listener) {
        Global global = this.global;
        if (global == null) {
            this.globalListener = listener;
        } else if (listener != null) {
            listener.onGlobal(global);
        }
    }

    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public boolean isOverseaSdk() {
        return true;
    }

    @Override
    public void setLogEnable(boolean logEnable) {
        LogUtil.d("TorneRelAds", "setLogEnable: " + logEnable);
        this.logEnable = logEnable;
    }

    @Override
    public boolean isLogEnable() {
        return logEnable;
    }

    @Override
    public void setSegment(Segment segment) {
        LogUtil.d("TorneRelAds", "setSegment: " + (segment != null ? segment : ""));
        this.segment = segment;
    }

    @Nullable
    @Override
    public Segment getSegment() {
        return segment;
    }

    @Override
    public void setTestMode(boolean testMode) {
        LogUtil.d("TorneRelAds", "setTestMode: " + testMode);
        this.testMode = testMode;
    }

    @Override
    public boolean isTestMode() {
        return testMode;
    }

    @Override
    public void setNetworkDebugMode(boolean mode) {
        LogUtil.d("TorneRelAds", "setNetworkDebugMode: " + mode);
        this.networkDebugMode = mode;
    }

    @Override
    public void setNetworkDebugMode(Network network, boolean mode) {
        LogUtil.d("TorneRelAds", "setNetworkDebugMode: " + network.getNetworkName() + ", " + mode);
        networkDebugModes.put(network, mode);
    }

    @Override
    public void setNetworkTestMode(boolean mode) {
        LogUtil.d("TorneRelAds", "setNetworkTestMode: " + mode);
        this.networkTestMode = mode;
    }

    @Override
    public void setNetworkTestMode(Network network, boolean mode) {
        LogUtil.d("TorneRelAds", "setNetworkTestMode: " + network.getNetworkName() + ", " + mode);
        networkTestModes.put(network, mode);
    }

    @Override
    public boolean isNetworkDebugMode(Network network) {
        // Log.isLoggable reads the level set for this tag, so VERBOSE forces debug mode on for
        // every network, overriding the map and the flag.
        if (Log.isLoggable("TorneRel_Network_Debug", Log.VERBOSE)) {
            return true;
        }
        // A per-network entry wins over the global flag: a network set to false stays off even
        // when networkDebugMode is true.
        return networkDebugModes.containsKey(network) ? networkDebugModes.get(network) : networkDebugMode;
    }

    @Override
    public boolean isNetworkTestMode(Network network) {
        // Same precedence as debug mode, but with no log-tag override.
        return networkTestModes.containsKey(network) ? networkTestModes.get(network) : networkTestMode;
    }

    @Override
    public void setTestServer(String testServer) {
        LogUtil.d("TorneRelAds", "setTestServer: " + testServer);
        this.testServer = testServer;
    }

    @Override
    public String getTestServer() {
        return testServer;
    }

    @Override
    public void setPersonalRecommend(boolean personal) {
        LogUtil.d("TorneRelAds", "setPersonalRecommend : " + personal);
        // Persisted in preferences, so this choice outlives the process, unlike the other options
        // kept in fields.
        SpUtil.getDefault().putBoolean("personal_recommend_enable", personal);
    }

    @Override
    public boolean getPersonalRecommendState() {
        // Reads as true when never set.
        boolean isEnable = SpUtil.getDefault().getBoolean("personal_recommend_enable", true);
        LogUtil.d("TorneRelAds", "getPersonalRecommendState : " + isEnable);
        return isEnable;
    }

    @Override
    public void setLineItemFilter(LineItemFilter filter) {
        // Only a non-null filter triggers the warning; passing null clears the filter.
        if (filter != null) {
            LogUtil.e("TorneRelAds", "Attention! setLineItemFilter() is for local test use");
        }
        this.lineItemFilter = filter;
    }

    @Override
    public LineItemFilter getLineItemFilter() {
        return lineItemFilter;
    }

    @Override
    public void setDownloadConfirmNetwork(int downloadConfirmNetwork) {
        // Values outside the list are logged and ignored, keeping the previous value.
        if (DownloadNetwork.allNetworkList().contains(downloadConfirmNetwork)) {
            this.downloadConfirmNetwork = downloadConfirmNetwork;
            LogUtil.d("TorneRelAds", "setDownloadConfirmNetwork: " + DownloadNetwork.getDesc(downloadConfirmNetwork));
        } else {
            LogUtil.e("TorneRelAds", "setDownloadConfirmNetwork: " + DownloadNetwork.getDesc(downloadConfirmNetwork) + " not in DownloadNetwork");
        }
    }

    @Override
    public int getDownloadConfirmNetwork() {
        return downloadConfirmNetwork;
    }

    @Override
    public void onBackPressed(Activity activity) {
        LogUtil.d("TorneRelAds", "onBackPressed");
        ActivityMonitor.getInstance().onBackPressed(activity);
    }

    /**
     * Lets the anonymous classes in startBackgroundInit and requestGlobal reach appContext.
     */
    public static Context getCoreContext(SdkCore sdkCore) {
        return sdkCore.appContext;
    }

    @Override
    public void showDebugPage() {
        DebugActivity.start(appContext);
    }

    @Override
    public int getVersionCode() {
        return 275;
    }

    /**
     * Static forwarders such as this one and those below call the instance methods directly and
     * add no checks.
     */
    public static void applyGlobalOf(SdkCore sdkCore, Global global) {
        sdkCore.applyGlobal(global);
    }

    public void startReportTimer() {
        // The first flush runs immediately (delay 0), then every 5 * 60 * 1000 = 300,000 ms at a
        // fixed rate on the Timer's own thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                EventScheduler.getInstance().flush();
            }
        }, 0, 5 * 60 * 1000);
    }

    public static void requestGlobalOf(SdkCore sdkCore) {
        sdkCore.requestGlobal();
    }

    public static void scheduleGlobalRetryOf(SdkCore sdkCore, long delayMillis) {
        sdkCore.scheduleGlobalRetry(delayMillis);
    }

    public static void reportInitFailureOf(SdkCore sdkCore, int res, String msg, String configUrl) {
        sdkCore.reportInitFailure(res, msg, configUrl);
    }

    public interface GetGlobalListener {
        /**
         * Receives the Global typed as Object, so implementations must cast it back.
         */
        void onGlobal(Object global);
    }
}
