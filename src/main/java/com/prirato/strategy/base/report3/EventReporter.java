/*
 * Batches events held in an EventCache and uploads them from its own HandlerThread. start3 begins
 * a loop on that thread: each pass of sendReport either uploads one batch or calls scheduleReport,
 * which posts the next pass after reportIntervalMs. An upload happens when the configured interval
 * has passed since the last report or the cache holds at least the configured count. The batch is
 * parsed, wrapped with device and app fields by buildPayload, gzipped, AES-encrypted and posted,
 * and CachedEventCallback removes the sent events on success and schedules the next pass.
 * saveEvent adds events through the cache's executor, apart from the loop.
 */
package com.prirato.strategy.base.report3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.prirato.strategy.base.ub.EventCache;
import com.prirato.strategy.base.ub.InsertEventTask;
import com.prirato.strategy.base.device.ContextInfo;
import com.prirato.strategy.base.device.DeviceIdSource;
import com.prirato.strategy.base.embed.ShuzilmReporter;
import com.prirato.strategy.base.crypto.AesUtils;
import com.prirato.strategy.base.device2.NetworkUtils;
import com.prirato.strategy.base.device2.PackageUtils;
import com.prirato.strategy.base.helper.ReportHelper;
import com.prirato.strategy.base.ja.HttpHelper;
import com.prirato.strategy.base.report2.ThirdIdReporter;
import com.prirato.strategy.base.storage.AppInfo;
import com.tornerel.ads.core.internal.utils.SpUtil;
import com.prirato.strategy.base.storage.StringEncoder;
import com.prirato.strategy.base.util2.DeviceInfo2;
import com.prirato.strategy.base.utils.LogManager;
import com.satori.sdk.io.event.openudid.OpenUDIDClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EventReporter {
    public static String TAG = "EventReport";
    /**
     * Guards start3, so the loop is started at most once per instance.
     */
    public boolean started;
    public DeviceIdSource config;

    public EventCache cache;
    public ContextInfo level;
    public Context context;

    /**
     * Delay between passes of the loop; whether a pass uploads is decided by the config's report
     * interval and count instead.
     */
    public long reportIntervalMs = 3000;
    /**
     * Stays 0 until the first batch finishes, so on the first pass now minus 0 exceeds any
     * realistic interval and an upload is due as soon as events exist.
     */
    public long lastReportTime;

    public HandlerThread thread;
    public Handler handler;

    /**
     * Upper bound on events taken per upload; a larger backlog drains over later passes.
     */
    public int maxBatchSize = 20;

    public EventReporter(DeviceIdSource config, EventCache cache, ContextInfo level) {
        this.config = config;
        this.cache = cache;
        this.level = level;
        // The thread is named after the level's lowercased name and runs every pass of the loop.
        thread = new HandlerThread(level.name().toLowerCase());
        thread.start();
        // Message 1 is the only one handled; each one runs a full pass of sendReport on this
        // thread.
        handler = new Handler(thread.getLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                if (msg.what == 1) {
                    sendReport(EventReporter.this, getContext(EventReporter.this));
                }
            }
        };
    }

    public static long setLastReportTime(EventReporter reporter, long time) {
        reporter.lastReportTime = time;
        return time;
    }

    public static EventCache getCache(EventReporter reporter) {
        return reporter.cache;
    }

    public static void scheduleNextFromStatic(EventReporter reporter) {
        reporter.scheduleReport();
    }

    public static void logTo(EventReporter reporter, String msg) {
        reporter.log(msg);
    }

    public final void log(String msg) {
        LogManager.get(level).log(TAG, msg);
    }

    /**
     * Null or empty events are dropped; insertion runs on the cache's executor, not on the report
     * thread.
     */
    public final void saveEvent(String event) {
        if (!TextUtils.isEmpty(event)) {
            cache.executor.execute(new InsertEventTask(cache, event));
        }
    }

    /**
     * Must run before any pass, because sendReport and buildPayload read the application context
     * stored here; the first message fires a pass at once.
     */
    public final synchronized void start3(Context context) {
        if (started) {
            LogManager.get(level).log(TAG, "Has Started");
        } else {
            LogManager.get(level).log(TAG, "Start");
            started = true;
            this.context = context.getApplicationContext();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Each branch ends in scheduleReport, either directly or through CachedEventCallback once the
     * upload outcome arrives, which keeps the loop alive.
     */
    public static void sendReport(final EventReporter instance, Context context) {
        boolean connected = false;
        // Without an active connected network the pass is skipped and retried after
        // reportIntervalMs.
        NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo(context.getApplicationContext());
        if (networkInfo != null && networkInfo.isConnected()) {
            connected = true;
        }
        if (!connected) {
            instance.log("Network Not Connected");
            instance.scheduleReport();
            return;
        }

        String host = instance.config.getTrackHost();
        if (TextUtils.isEmpty(host)) {
            instance.log("track data host is empty");
            instance.scheduleReport();
            return;
        }

        // The interval is compared with a millisecond difference. With a count of 10 and an
        // interval of 60000, four cached events reported 30 s ago wait; twelve events trigger an
        // upload of up to maxBatchSize.
        int reportCount = instance.config.getReportCount();
        int reportTime = instance.config.getReportInterval();
        int cacheCount = instance.cache.count.get();
        boolean reportByTime = System.currentTimeMillis() - instance.lastReportTime >= (long) reportTime;
        if (reportByTime || cacheCount >= reportCount) {
            List<EventCache.CachedEvent> eventList = instance.cache.getEvents(instance.maxBatchSize);
            if (eventList.isEmpty()) {
                instance.scheduleReport();
                return;
            }
            instance.log("Need Report, getCache Event Size: " + eventList.size());

            // Entries that fail to parse are left out of the payload but remain in eventList, so a
            // successful upload deletes them from the cache too.
            List<JSONObject> events = new ArrayList<>();
            for (EventCache.CachedEvent cachedEvent : eventList) {
                JSONObject json = null;
                try {
                    json = new JSONObject(cachedEvent.event);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                if (json != null) {
                    events.add(json);
                }
            }
            if (!events.isEmpty()) {
                JSONObject report = instance.buildPayload(instance.context, events);
                // The optional payload handler may alter the report before it is logged and
                // encoded.
                if (instance.config.getPayloadHandler() != null) {
                    instance.config.getPayloadHandler().intercept(report);
                }

                instance.log("MultiReportEvent: " + report);
                // Compressed first and then encrypted, matching the aesgzip encoding headers set
                // below.
                byte[] content = StringEncoder.gzipCompress(report.toString(), "UTF-8");
                byte[] encode = AesUtils.encrypt(content, instance.config.getEncryptKey(),
                        instance.config.getEncryptIv());
                // Holds the whole fetched batch, so success removes exactly these events and
                // nothing added since.
                ReportCallback callback = new CachedEventCallback(instance, eventList);
                if (encode != null && encode.length != 0) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Connection", "keep-Alive");
                    headers.put("Content-Encoding", "aesgzip");
                    headers.put("x-ssp-ce", "aesgzip");
                    HttpHelper.ResponseCallback track3Callback = new TrackCallback(instance, callback);
                    HttpHelper.post(host, headers, encode, 15, track3Callback);
                } else {
                    // An empty or missing ciphertext counts as a failed send: the events stay
                    // cached and the next pass is scheduled.
                    callback.onFinished(false);
                }
            } else {
                instance.scheduleReport();
            }
        } else {
            instance.scheduleReport();
        }
    }

    /**
     * Adds a delayed message without removing pending ones, so each call schedules one more pass.
     */
    public final void scheduleReport() {
        handler.sendEmptyMessageDelayed(1, reportIntervalMs);
    }

    public static Context getContext(EventReporter instance) {
        return instance.context;
    }

    /**
     * The whole body is built inside one try, so a throw partway returns the fields put before it;
     * the id lookups below have their own catches so one failure does not drop the later fields.
     */
    public final JSONObject buildPayload(Context context, List<JSONObject> events) {
        JSONObject body = new JSONObject();

        try {
            JSONArray eventArray = new JSONArray();
            Iterator it = events.iterator();

            while (it.hasNext()) {
                JSONObject event = (JSONObject) it.next();
                eventArray.put(event);
            }
            body.put("events", eventArray);
            // Offset in minutes: a zone eight hours ahead gives 28,800,000 ms, divided by 1000 and
            // by 60 to give 480.
            body.put("zo", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 / 60);
            long firstInstallTime = PackageUtils.getInstallTime(context, context.getPackageName());
            // Written only when a positive install time comes back.
            if (firstInstallTime > 0) {
                body.put("fit", firstInstallTime);
            }

            body.put("flt", SpUtil.getDefault().getLong("first_launch_time"));
            body.put("uid", config.getUserId());

            try {
                body.put("weid", OpenUDIDClient.getOpenUDID(context));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            body.put("gaid", config.getDeviceInfo().getGaid(context));
            body.put("oaid", config.getDeviceInfo().getOaid(context));
            body.put("aid", config.getDeviceInfo().getAndroidId(context));
            body.put("imei", config.getDeviceInfo().getImei(context));
            body.put("lang", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
            body.put("bundle", context.getPackageName());
            body.put("appid", config.getAppId());
            body.put("make", Build.MANUFACTURER);
            body.put("model", Build.MODEL);
            body.put("os", 2);
            body.put("osv", Build.VERSION.RELEASE);
            body.put("build", Build.DISPLAY);
            PackageInfo packageInfo = AppInfo.getPackageInfo(context);
            PackageInfo versionInfo = AppInfo.getPackageInfo(context);
            // app_ver is null and app_ver_code is "0" when package info cannot be read.
            body.put("app_ver", packageInfo != null ? packageInfo.versionName : null);
            body.put("app_ver_code", String.valueOf(versionInfo != null ? versionInfo.versionCode : 0));
            body.put("sdk_ver", config.getSdkVersion());
            body.put("width", ReportHelper.getScreenWidth(context));
            body.put("height", ReportHelper.getScreenHeight(context));
            body.put("contype", ReportHelper.getConnectionType(context));
            // 以下标志位 1 为是，2 为否
            body.put("cpu", DeviceInfo2.getCpuInfo());
            body.put("carrier", DeviceInfo2.getCarrier(context));
            body.put("rt", DeviceInfo2.isRooted() ? 1 : 2);
            body.put("d", DeviceInfo2.isDebugging(context) ? 1 : 2);
            body.put("sn", DeviceInfo2.getSerialNumber(context));
            body.put("wp", DeviceInfo2.isWifiProxied(context) ? 1 : 2);
            body.put("vc", DeviceInfo2.isVpnConnected() ? 1 : 2);
            // Sent only from API level 19.
            if (Build.VERSION.SDK_INT >= 19) {
                body.put("fg", DeviceInfo2.isFgEnabled(context) ? 1 : 2);
            }

            body.put("et", DeviceInfo2.isAccessibilityEnabled(context) ? 1 : 2);
            body.put("vt", DeviceInfo2.isVirtualized() ? 1 : 2);
            body.put("hk", DeviceInfo2.isHooked(context) ? 1 : 2);
            body.put("btn", DeviceInfo2.getBtnInfo(context));
            body.put("ls", DeviceInfo2.isLockScreenOn(context) ? 1 : 2);
            body.put("kss", DeviceInfo2.getKeyguardState(context));

            try {
                body.put("sm_did", ShuzilmReporter.getShuzilmId());
            } catch (Throwable e) {
                LogManager.get(level).log(TAG, "add sm_did failed");
            }

            try {
                body.put("volc_did", ThirdIdReporter.getInstance().getId());
            } catch (Throwable e) {
                LogManager.get(level).log(TAG, "add volc_did failed");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return body;
    }

    /**
     * Outcome of one upload attempt; the implementation decides what happens to the batch.
     */
    public interface ReportCallback {
        void onFinished(boolean success);
    }

}
