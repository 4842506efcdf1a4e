/*
 * Connects a host app to several third-party SDKs, driven by a config text and two string
 * resources. init stores the InitConfig, parses ConfigLoader output into the static appConfig and
 * records a first-launch time. Then, only while the static initialized flag is false, it starts
 * Umeng, AppsFlyer, Rangers AppLog, TorneRel ads, extra SDKs, anti-addiction, Udesk, WeChat,
 * activity tracking, privacy checks, analysis, probe and the Lebian update query, in that order.
 * Most of these steps sit in their own try block catching Exception and Error, so one failing or
 * absent library does not stop the steps after it. The other static methods read or clear the same
 * fenviTro_pref preferences or delegate to helper classes.
 */
package com.fenvitro.unified.sdk.api;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.picker.Picker;
import com.excelliance.lbsdk.IQueryUpdateCallback;
import com.excelliance.lbsdk.LebianSdk;
import com.fodlab.probe.ProbeManager;
import com.nefarian.privacy.policy.PrivacyPolicyHelper;
import com.nefarian.privacy.policy.utils.SharedPrefHelper;
import com.prirato.strategy.base.config.AppConfig;
import com.prirato.strategy.base.helper.AppsFlyerHelper;
import com.prirato.strategy.base.helper.ConfigLoader;
import com.prirato.strategy.base.helper.ExtraSdkHelper;
import com.prirato.strategy.base.helper.LaunchTimeHelper;
import com.prirato.strategy.base.helper.RangersAppLogHelper;
import com.prirato.strategy.base.helper.TorneRelHelper;
import com.prirato.strategy.base.helper.Trackers;
import com.prirato.strategy.base.helper.UmengHelper;
import com.prirato.strategy.base.util2.Logger2;
import com.satori.sdk.io.event.oaid.Util;
import com.tornerel.ads.core.api.TorneRelAds;
import com.fenvitro.unified.antiaddiction.api.AntiAddiction;
import com.tornerel.ads.core.internal.debug.DebugActivity;
import com.fenvitro.unified.sdk.helper.AnalysisManager;
import com.fenvitro.unified.sdk.helper.UdeskHelper;
import com.fenvitro.unified.sdk.helper.WeChatHelper;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Method;

public class FenviTro {

    /**
     * Re-parsed on every init call, even one that returns early at the initialized check. The SDK
     * setup steps and Trackers.ActivityTracker read their keys from it.
     */
    public static AppConfig appConfig;
    /**
     * Replaced as the first step of every init, so it holds the latest config even when SDK setup
     * is skipped.
     */
    public static InitConfig initConfig;

    /**
     * Becomes true only after the privacy-policy step. If anything before that throws outside a
     * try block, such as a missing string resource or ExtraSdkHelper.init, it stays false and the
     * next init repeats the whole setup.
     */
    public static boolean initialized = false;

    public static String getSdkVersion() {
        return "4.6";
    }

    public static long getFirstLaunchTime(Context context) {
        return LaunchTimeHelper.getFirstLaunchTime(context);
    }

    public static InitConfig getInitConfig() {
        return initConfig;
    }

    /**
     * The commit is synchronous and wipes every key in fenviTro_pref, including
     * key_first_launch_time. The next init then records a new first-launch time.
     */
    public static void clearCache(Context context) {
        Logger2.debug("FenviTro", "clearCache");
        SharedPreferences sp = context.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE);
        sp.edit().clear()
                .commit();
        // Each cleanup step has its own try, so a failure while clearing privacy-policy data still
        // lets anti-addiction log out.
        try {
            PrivacyPolicyHelper.clearCache(context);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        try {
            AntiAddiction.getInstance().logout();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public static void showDebugPage(Context context) {
        DebugActivity.start(context);
    }

    /**
     * The application context is cast to Application for the Rangers picker and for lifecycle
     * callbacks, so it must be an android.app.Application.
     */
    public static void init(Context context, InitConfig config) {
        initConfig = config;

        Logger2.debug("FenviTro", "Init Sdk Version: " + getSdkVersion());

        Resources resources = context.getResources();
        // getIdentifier returns 0 for a missing resource, and getString(0) throws
        // Resources.NotFoundException. Both fenviTro_appId and fenviTro_dependency_version must
        // exist as string resources.
        String torneRelAppId = resources.getString(resources.getIdentifier("fenviTro_appId", "string",
                context.getPackageName()));

        String sdkConfig = ConfigLoader.load(context);

        Resources resources1 = context.getResources();
        String dependencyVersion = resources1.getString(resources1.getIdentifier("fenviTro_dependency_version", "string",
                context.getPackageName()));
        Logger2.debug("FenviTro", "===== FenviTro AppId: " + torneRelAppId);
        Logger2.debug("FenviTro", "===== FenviTro Dependency Version: " + dependencyVersion);

        // Parsing and the first-launch write both happen before the initialized check, so they run
        // on every call.
        appConfig = AppConfig.parse(sdkConfig);
        Context applicationContext = context.getApplicationContext();
        SharedPreferences sp = applicationContext.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE);
        // A stored 0 counts as unset. The time is written only on the first run or after
        // clearCache has wiped the file, and apply writes it asynchronously.
        if (sp.getLong("key_first_launch_time", 0) == 0L) {
            sp.edit().putLong("key_first_launch_time", System.currentTimeMillis()).apply();
        }
        // A second call stops here, so the SDKs below are not started twice. It has already
        // updated initConfig, appConfig and possibly the first-launch time.
        if (initialized) {
            return;
        }
        // An empty key only logs an error and skips that SDK. AppsFlyer, Rangers and TorneRel
        // below follow the same pattern.
        if (TextUtils.isEmpty(appConfig.umengAppKey)) {
            Logger2.error("FenviTro", "UmengAppKey is empty");
        } else {
            String umengAppKey = appConfig.umengAppKey;
            String channel = config.getChannel();
            boolean debugMode = config.isDebugMode();
            try {
                Logger2.debug("UmengHelper", "initUmeng [" + UmengHelper.getSdkVersion() + "], appKey: " + umengAppKey
                        + ", channel: " + channel);
                UMConfigure.setLogEnabled(debugMode);
                Logger2.debug("UmengHelper", "preInit Umeng");
                UMConfigure.preInit(applicationContext, umengAppKey, channel);
                try {
                    Logger2.debug("UmengHelper", "initUmengImpl");
                    UMConfigure.init(applicationContext, umengAppKey, channel, 1, null);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(appConfig.appsFlyerDevKey)) {
            Logger2.error("FenviTro", "AppsFlyerDevKey is empty");
        } else {
            String devKey = appConfig.appsFlyerDevKey;
            boolean debugMode = config.isDebugMode();
            Logger2.debug("AppsFlyerHelper", "initAppsFlyer [" + AppsFlyerHelper.getSdkVersion() + "], devKey: " + devKey);
            try {
                AppsFlyerHelper.ConversionListener conversionListener = new AppsFlyerHelper.ConversionListener();
                AppsFlyerLib.getInstance().setDebugLog(debugMode);
                AppsFlyerLib.getInstance().setCollectIMEI(true);
                AppsFlyerLib.getInstance().setCollectAndroidID(true);
                // OAID collection is turned on only when Util reports that OAID can be read on
                // this device.
                boolean canReadOAID = Util.canReadOAID(context);
                Logger2.debug("AppsFlyerHelper", "canReadOAID: " + canReadOAID);
                AppsFlyerLib.getInstance().setCollectOaid(canReadOAID);
                // init comes before start. APP_START is then logged once per process, since the
                // initialized guard keeps this block from running again.
                AppsFlyerLib.getInstance().init(devKey, conversionListener, context);
                AppsFlyerLib.getInstance().start(context);
                AppsFlyerLib.getInstance().logEvent(context, "APP_START", null);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(appConfig.rangersAppLogId)) {
            Logger2.error("FenviTro", "RangersAppLogId is empty");
        } else {
            String appId = appConfig.rangersAppLogId;
            String appName = appConfig.rangersAppName;
            String channel = config.getChannel();
            boolean debugMode = config.isDebugMode();
            Logger2.debug("RangersAppLogHelper",
                    "initRangersAppLog Global [" + RangersAppLogHelper.getSdkVersion() + "], appId: " + appId
                    + ", appName: " + appName + ", channel: " + channel);
            try {
                // The name is fully qualified to keep it apart from this package's InitConfig.
                com.bytedance.applog.InitConfig appLogConfig = new com.bytedance.applog.InitConfig(appId, channel);
                appLogConfig.setAppName(appName);
                appLogConfig.setUriConfig(1);
                appLogConfig.setAbEnable(true);
                // If the application context is not an Application, the ClassCastException is
                // caught by the block's catch and AppLog.init is skipped.
                appLogConfig.setPicker(new Picker((Application) applicationContext.getApplicationContext(), appLogConfig));
                // The custom logger is attached only in debug mode.
                if (debugMode) {
                    appLogConfig.setLogger(new RangersAppLogHelper.AppLogger());
                }
                appLogConfig.setEnablePlay(true);
                appLogConfig.setAutoStart(true);
                appLogConfig.setAutoTrackEnabled(true);
                appLogConfig.setH5CollectEnable(false);
                AppLog.setEncryptAndCompress(true);
                AppLog.init(applicationContext, appLogConfig);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(torneRelAppId)) {
            Logger2.error("FenviTro", "TorneRelAppId is empty");
        } else {
            boolean debugMode = config.isDebugMode();
            try {
                Logger2.debug("TorneRelHelper", "initTorneRel [" + TorneRelHelper.getSdkVersion() + "], appId: " + torneRelAppId);
                TorneRelAds.getDefault().setLogEnable(debugMode);
                TorneRelAds.getDefault().init(applicationContext, torneRelAppId);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        // This call is not wrapped in a try and receives rangersAppLogId even when that value is
        // empty.
        ExtraSdkHelper.init(applicationContext, appConfig.rangersAppLogId, appConfig.extraSdkKey, config.isDebugMode());
        String channel = config.getChannel();
        boolean debugMode = config.isDebugMode();
        Logger2.debug("GameAntiAddictionHelper", "init GameAntiAddiction:[appId: " + torneRelAppId + ", channle: "
                + channel + "]");
        try {
            AntiAddiction.getInstance().setChannel(channel);
            AntiAddiction.getInstance().setDebugMode(debugMode);
            // Anti-addiction is initialized even when torneRelAppId is empty. It receives whatever
            // value the resource held.
            AntiAddiction.getInstance().init(applicationContext, torneRelAppId);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // The branch is skipped only when all three Udesk values are empty. If any one is set,
        // initUdesk receives all three, including the empty ones.
        if (TextUtils.isEmpty(appConfig.udeskDomain) && TextUtils.isEmpty(appConfig.udeskAppKey)
                && TextUtils.isEmpty(appConfig.udeskAppId)) {
            Logger2.error("FenviTro", "Udesk domain, appKey or appId is empty");
        } else {
            UdeskHelper.initUdesk(applicationContext, appConfig.udeskDomain, appConfig.udeskAppKey, appConfig.udeskAppId);
        }
        // Any Exception or Error here, such as a missing class, is logged as the WeChat SDK not
        // being added rather than printed.
        try {
            WeChatHelper.init(applicationContext, appConfig.weChatAppId);
        } catch (Exception | Error e) {
            Logger2.debug("FenviTro", "WeChatHelper: don't add sdk");
        }
        // The tracker's static config is set before its init and before the lifecycle callbacks
        // are registered on the Application.
        Trackers.ActivityTracker.config = appConfig;
        Trackers.ActivityTracker.init(applicationContext);
        ((Application) applicationContext).registerActivityLifecycleCallbacks(new Trackers.ActivityTracker.LifecycleCallbacks());
        try {
            PrivacyPolicyHelper.checkPrivacyPolicy(applicationContext, torneRelAppId);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // This flag is set before the analysis, probe and Lebian steps, so a failure in those
        // steps is not retried by a later init call.
        initialized = true;

        try {
            AnalysisManager.AnalysisConfig analysisConfig = new AnalysisManager.AnalysisConfig();
            analysisConfig.setAppId(torneRelAppId);
            analysisConfig.setChannel(initConfig.getChannel());
            analysisConfig.setDebugMode(initConfig.isDebugMode());
            AnalysisManager.INSTANCE.start(applicationContext, analysisConfig);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        try {
            // ProbeManager keeps its own init state, so it is started here only if nothing else
            // has already started it.
            if (!ProbeManager.getInstance().hasInited()) {
                Logger2.debug("ProbeHelper", "init");
                ProbeManager.getInstance().init(applicationContext);
            } else {
                Logger2.debug("ProbeHelper", "has init");
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        try {
            // getCurrentApplication returns null when the reflection fails, and that value is
            // passed on as is.
            LebianSdk.setPrivacyChecked(getCurrentApplication(), context.getApplicationContext());
            LebianSdk.queryUpdate(context.getApplicationContext(), new IQueryUpdateCallback() {
                @Override
                public void onUpdateResult(int result) {
                    // The update result code is only logged.
                    Logger2.debug("FenviTro", "On LBSDK update Result : " + result);
                }
            }, null);

        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报自定义留存
     */
    public static void reportCustomRetention(Context context, int channel, int version) {
        // Reports with the caller's channel and version values and without the checkReport gate
        // used by the no-argument overload.
        Trackers.WRetentionHelper.report(context, channel, version);
    }

    /**
     * 上报自定义留存
     */
    public static void reportCustomRetention(Context context) {
        // Reports directly only when checkReport returns true. A fresh ReportCallback is created
        // on each call.
        if (Trackers.WRetentionHelper.checkReport(context, new Trackers.WRetentionHelper.ReportCallback())) {
            Logger2.debug("WRetentionHelper", "reportWRetentionImpl Directly");
            Trackers.WRetentionHelper.report(context);
        }
    }

    /**
     * Reaches the process Application through ActivityThread.currentApplication by reflection. The
     * method is static, so invoke receives null for both the receiver and the arguments. Any
     * reflection failure is printed and the method returns null.
     */
    public static Application getCurrentApplication() {
        try {
            Class<?> aClass = Class.forName("android.app.ActivityThread");
            Method method = aClass.getMethod("currentApplication");
            Object invoke = method.invoke(null, null);
            return (Application) invoke;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
    返回用户是否同意了隐私协议
     */
    @Deprecated
    public static boolean isUserAgreePolicy(Context context) {
        // Defaults to false, so a throwing SharedPrefHelper reads as the user not having agreed.
        boolean result = false;
        try {
            result = SharedPrefHelper.isUserAgreePolicy(context);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        Logger2.debug("FenviTro", "SharedPrefHelper.isUserAgreePolicy: " + result);
        return result;
    }
}
