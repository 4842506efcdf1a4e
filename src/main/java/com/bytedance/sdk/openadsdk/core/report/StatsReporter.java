/*
 * Sends a device and app report to a server, then applies an on/off value from the signed response
 * headers to SdkSwitch. report() allows a non-forced send at most once per 600000 ms (ten minutes)
 * and stamps the shared lastReportTime. It then queues this Runnable on a single-thread executor.
 * run() builds the JSON body, encrypts it when encryptEnabled is set, posts it, and passes either
 * the parsed response or a failure to the callback. When b_2.b() is true, the report time and
 * refresh requests are also broadcast within the app's package to registered ReportReceivers.
 */
package com.bytedance.sdk.openadsdk.core.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.c.s;
import com.bytedance.sdk.openadsdk.core.f.j;
import com.bytedance.sdk.openadsdk.core.h_2;
import com.bytedance.sdk.openadsdk.core.report.b;
import com.bytedance.sdk.openadsdk.core.report.e;
import com.bytedance.sdk.openadsdk.core.o;
import com.bytedance.sdk.openadsdk.l.q;
import com.bytedance.sdk.openadsdk.multipro.b_2;
import com.prirato.strategy.base.e3.f;
import com.prirato.strategy.base.e3.l;
import com.prirato.strategy.base.o2.c0;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsReporter implements Runnable {

    // Minimum time between two non-forced reports, in milliseconds
    private static final long REPORT_INTERVAL = 600000L;

    /**
     * Shared by all instances and updated both by report() and by type-1 broadcasts. It starts at
     * 0, so the first non-forced report always passes the interval check.
     */
    public final static AtomicLong lastReportTime = new AtomicLong(0);

    /**
     * Falls back to o.h() when the constructor gets null. a() is called on failures and refresh
     * broadcasts; a(JSONObject) receives a parsed response.
     */
    public final b callback;

    public final Context context;

    /**
     * A single worker thread, so queued reports run one at a time, in the order they were
     * submitted.
     */
    public final Executor executor;

    /**
     * Set to true by the response handler only when callback.a(response) returns without throwing.
     */
    public volatile static boolean switchEnabled = false;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    public volatile static StatsReporter instance;
    /**
     * When false, encryptPayload returns the JSON body unchanged, and run() sends it in plain
     * form.
     */
    public static boolean encryptEnabled = true;


    /**
     * The receiver is registered only when b_2.b() is true, and registration errors are swallowed,
     * so reporting still works without the broadcast updates. On API 33 and above, the receiver is
     * registered as not exported, so outside apps can't deliver to it.
     */
    public StatsReporter(b callback) {
        this.callback = callback != null ? callback : o.h();
        this.context = o.a();
        this.executor = Executors.newSingleThreadExecutor();
        if (b_2.b()) {
            try {
                IntentFilter stringBuilder = new IntentFilter(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(new ReportReceiver(), stringBuilder, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(new ReportReceiver(), stringBuilder);
                }
            } catch (Throwable ignored) {
            }
        }
    }


    /**
     * Type 1 carries a timestamp that overwrites lastReportTime, which delays this reporter's next
     * non-forced report to match a report sent elsewhere. Type 2 calls callback.a(). Any other
     * type is ignored, including the -1 default for a missing extra.
     */
    public class ReportReceiver extends BroadcastReceiver {
        private ReportReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("");
            if (intent == null) return;
            int type = intent.getIntExtra(com.prirato.strategy.base.b3.a_2.b(""), -1);
            if (type == 1) {

                long timestamp = intent.getLongExtra(com.prirato.strategy.base.b3.a_2.b(""), -1);
                // A missing timestamp (default -1) or a non-positive one is dropped, so a
                // broadcast can't reset the throttle to zero.
                if (timestamp > 0) {
                    StatsReporter.getLastReportTime().set(timestamp);
                }
            } else if (type == 2) {

                try {
                    if (StatsReporter.this.callback != null) {
                        StatsReporter.this.callback.a();
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }


    /**
     * The callback argument only matters on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static StatsReporter getInstance(b callback) {
        if (instance == null) {
            synchronized (StatsReporter.class) {
                if (instance == null) {
                    instance = new StatsReporter(callback);
                }
            }
        }
        return instance;
    }


    private JSONObject encryptPayload(JSONObject payload) {
        return encryptEnabled ? com.prirato.strategy.base.e3.a_2.a(payload) : payload;
    }

    /**
     * Builds a file path under the app data directory: getDataDir on API 24 and above, otherwise
     * two levels above the database path. If that file exists, the preferences named after it,
     * minus a suffix, are removed. On older APIs they are cleared and the file is deleted with
     * f.c. Any error is swallowed, such as a null parent directory.
     */
    public static void clearLegacyData() {
        try {

            Context context = o.a();
            File legacyDatabase = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? new File(context.getDataDir(), j.a_2.j$a1639041684642dc(""))
                    : new File(context.getDatabasePath(j.a_2.j$a1639041684642dc("")).getParentFile().getParentFile(), j.a_2.j$a1639041684642dc(""));
            File file = new File(legacyDatabase, j.a_2.j$a1639041684642dc(""));
            if (file.exists() && file.isFile()) {
                SharedPreferences prefs;
                String prefsName = file.getName().replace(j.a_2.j$a1639041684642dc(""), "");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    context.deleteSharedPreferences(prefsName);
                } else {
                    prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                    prefs.edit().clear().apply();
                    f.c(file);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Zero and negative timestamps are not sent. The type-1 extra routes the intent to the
     * receiver's timestamp branch, and setPackage keeps delivery inside this app's package.
     */
    public static void broadcastTime(long timestamp) {
        if (timestamp <= 0) return;
        if (o.a() != null) {
            try {
                Intent intent = new Intent();
                intent.setAction(com.prirato.strategy.base.b3.a_2.b(""));
                intent.putExtra(com.prirato.strategy.base.b3.a_2.b(""), 1);
                intent.putExtra(com.prirato.strategy.base.b3.a_2.b(""), timestamp);
                intent.setPackage(o.a().getPackageName());
                o.a().sendBroadcast(intent);
            } catch (Throwable ignored) {
            }
        }
    }

    public static AtomicLong getLastReportTime() {
        return lastReportTime;
    }

    /**
     * Sends type 2, which makes each registered ReportReceiver call callback.a().
     */
    public static void broadcastRefresh() {
        if (o.a() != null) {
            try {
                Intent intent = new Intent();
                intent.setAction(com.prirato.strategy.base.b3.a_2.b(""));
                intent.putExtra(com.prirato.strategy.base.b3.a_2.b(""), 2);
                intent.setPackage(o.a().getPackageName());
                o.a().sendBroadcast(intent);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Static entry point that the anonymous response callback uses to reach the private
     * verifySignature.
     */
    public static void checkResponse(StatsReporter reporter, String plainPayload, Map<String, String> headers) {
        reporter.verifySignature(plainPayload, headers);
    }

    /**
     * Integer.MIN_VALUE marks a missing value, and a second getInt lookup is tried if the first
     * finds nothing. The result is true when either lookup found a stored int, and also when
     * context is null.
     */
    public static boolean hasStoredSwitch(Context context) {
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            int switchStatus = prefs.getInt(com.bytedance.sdk.openadsdk.core.f.b.b1639041684640dc(""), Integer.MIN_VALUE);
            if (switchStatus == Integer.MIN_VALUE) {
                switchStatus = prefs.getInt(com.bytedance.sdk.openadsdk.core.f.b.b1639041684640dc(""), Integer.MIN_VALUE);
            }
            return switchStatus != Integer.MIN_VALUE;
        }
        return true;
    }

    /**
     * Returns -2 for a null context or no stored switch, -1 when the switch exists but this key is
     * unset, and otherwise the stored int.
     */
    public static int getStoredStatus(Context context) {

        if (context != null && hasStoredSwitch(context)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt(c0.b(""), -1);
        }
        return -2;
    }


    /**
     * Starts from 1 (on). A missing body or headers, a header that Integer.valueOf or Long.valueOf
     * can't parse, or a signature mismatch therefore all switch the SDK on. The header's switch
     * value is used only when the hash of body + value + timestamp matches the received signature,
     * ignoring case. For example, body "{}" with value 2 and timestamp 100 is hashed as "{}2100".
     */
    private void verifySignature(String body, Map<String, String> headers) {
        int switchStatus = 1;
        try {
            if (!TextUtils.isEmpty(body) && headers != null) {

                int switchValue = Integer.valueOf(headers.get(com.bytedance.sdk.openadsdk.core.f.b.b1639041684640dc("")));
                long timestamp = Long.valueOf(headers.get(com.bytedance.sdk.openadsdk.core.f.b.b1639041684640dc("")));

                String receivedSignature = headers.get(com.bytedance.sdk.openadsdk.core.f.b.b1639041684640dc(""));
                String expectedSignature = com.bykv.vk.openvk.component.video.api.e.b.a(
                        body + switchValue + timestamp
                );

                if (expectedSignature != null && expectedSignature.equalsIgnoreCase(receivedSignature)) {
                    switchStatus = switchValue;
                }
            }
        } catch (Throwable ignored) {
        }
        // Outside the try, so every call ends in updateState, even after an exception; updateState
        // itself drops any value other than 1 or 2.
        SdkSwitch.updateState(switchStatus);
    }

    /**
     * Returns an empty string for a null context or an unset key.
     */
    public static String getStoredKey(Context context) {
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getString(e.b_3, "");
        }
        return "";
    }

    /**
     * Returns the value it was given, so callers can set the flag and test it in one expression.
     */
    public static boolean setSwitch(boolean switchEnabled) {
        StatsReporter.switchEnabled = switchEnabled;
        return switchEnabled;
    }

    public static boolean isSwitchOn() {
        return switchEnabled;
    }

    /**
     * Both report() and run() stop early while h_2.d().f() is null or empty, so nothing is sent
     * until that value exists.
     */
    private boolean isIdEmpty() {
        return TextUtils.isEmpty(h_2.d().f());
    }


    /**
     * All puts share one try block, so the first failing put skips every later field, and the
     * partial object is still returned. Two fields are added only when mdl.o(...) returns true for
     * their key.
     */
    @NonNull
    private JSONObject buildPayload() {
        JSONObject bodyJson = new JSONObject();

        q.a(bodyJson, true);

        try {
            int configValue = h_2.d().i();
            l.b(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""), com.bytedance.sdk.openadsdk.j.d.d1639041684613dc("") + o.h().u());
            // 添加一些额外设备信息
            bodyJson.put(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""), Build.MODEL);
            bodyJson.put(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""), q.n());

            e mdl = o.h();
            if (mdl.o(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""))) {
                bodyJson.put(s.s1639041684619dc(""), com.prirato.strategy.base.j3.a_2.b().a());
            }
            bodyJson.put(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""), configValue);
            bodyJson.put(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""), h_2.d().h());
            bodyJson.put(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""), h_2.d().w());
            l.c(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""), com.bytedance.sdk.openadsdk.j.d.d1639041684613dc("") + h_2.d().h());
            if (mdl.o(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""))) {
                bodyJson.put(s.s1639041684619dc(""), com.bytedance.sdk.openadsdk.l.l.b());
            }
            bodyJson.put(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""), com.prirato.strategy.base.e3.o.b(context));
            bodyJson.put(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""), 1);
            bodyJson.put(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""), 1);
            bodyJson.put(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""), String.valueOf(Build.VERSION.RELEASE));
            bodyJson.put(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""), com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""));
            bodyJson.put(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""), com.bytedance.sdk.openadsdk.core.j.a());
            bodyJson.put(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""), q.q());
            bodyJson.put(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""), q.d());
            boolean isAppInstalled = q.c(context, q.d());
            l.c(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""), com.bytedance.sdk.openadsdk.j.d.d1639041684613dc("") + isAppInstalled);
            // Encoded as 1 for true and 2 for false, not as a JSON boolean.
            bodyJson.put(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""), isAppInstalled ? 1 : 2);
            bodyJson.put(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""), q.f());
            bodyJson.put(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""), Build.MANUFACTURER);
            bodyJson.put(s.s1639041684619dc(""), com.bytedance.sdk.openadsdk.core.j.c(context));
            if (h_2.d() != null && h_2.d().f() != null) {
                bodyJson.put(s.s1639041684619dc(""), h_2.d().f());
            }

            // Seconds rather than milliseconds; for example, 123456789 ms becomes 123456.
            long timestamp = System.currentTimeMillis() / 1000;
            bodyJson.put(s.s1639041684619dc(""), timestamp);
            // The sign input is the id, then the seconds, then a fixed suffix; for example, id
            // "abc" at 100 s gives "abc100" plus the suffix. Without an id, the input is an empty
            // string.
            String async = h_2.d() != null && h_2.d().f() != null ?
                    h_2.d().f().concat(String.valueOf(timestamp))
                            .concat(s.s1639041684619dc("")) : "";
            String sign = com.prirato.strategy.base.e3.e.a(async);
            bodyJson.put(s.s1639041684619dc(""), sign);
            bodyJson.put(s.s1639041684619dc(""), getStoredKey(context));
            bodyJson.put(s.s1639041684619dc(""), getStoredStatus(context));
            bodyJson.put(s.s1639041684619dc(""), com.bytedance.sdk.openadsdk.l.e.b());
            bodyJson.put(s.s1639041684619dc(""), com.bytedance.sdk.openadsdk.l.e.c());
            bodyJson.put(s.s1639041684619dc(""), s.s1639041684619dc(""));
        } catch (Exception ignored) {
        }
        return bodyJson;
    }

    /**
     * With lastReportTime at 1000000, a non-forced call at 1500000 is skipped (500000 < 600000),
     * while one at 1600000 runs. The time is stamped before the task runs, so a send that later
     * fails still delays the next non-forced report. Forced calls reset the timer too. Exceptions
     * are logged, not thrown.
     */
    public void report(boolean isForcing) {
        try {
            if (isIdEmpty()) return;

            long current = System.currentTimeMillis();
            if (isForcing || (current - lastReportTime.get() >= REPORT_INTERVAL)) {
                lastReportTime.set(current);

                if (b_2.b()) {
                    broadcastTime(current);
                }
                this.executor.execute(this);
            }
        } catch (Throwable e) {
            l.a(c0.b(""), c0.b(""), e);
        }
    }

    @Override
    public void run() {

        // When e3.o.a(context) returns false, nothing is sent and the callback only gets a().
        if (!com.prirato.strategy.base.e3.o.a(context)) {
            try {
                callback.a();
            } catch (Throwable ignored) {
            }
            return;
        }
        // Checked again on the executor thread, because the id can change between report() queuing
        // the task and the task running.
        if (isIdEmpty()) return;
        l.c(com.bytedance.sdk.openadsdk.core.f.b.b1639041684640dc(""), com.bytedance.sdk.openadsdk.core.f.b.b1639041684640dc(""));
        JSONObject payload = buildPayload();
        com.prirato.strategy.base.a3.d request = com.bytedance.sdk.openadsdk.i.d.a().b().b();

        // Configures the request with the value from q.i(...), one named header from q.b(), and
        // the serialized body, encrypted or plain.
        request.a(q.i(com.bytedance.sdk.openadsdk.core.f.b.b1639041684640dc("")));
        request.a(com.bytedance.sdk.openadsdk.core.f.b.b1639041684640dc(""), q.b());
        request.c(encryptPayload(payload).toString());

        // On an IOException only callback.a() runs; SdkSwitch and switchEnabled are left as they
        // were.
        request.a(new com.prirato.strategy.base.z2.a.c() {
            @Override
            public void a(com.prirato.strategy.base.a3.c call, IOException exception) {
                try {
                    callback.a();
                } catch (Throwable ignored) {
                }
            }

            @Override
            public void a(com.prirato.strategy.base.a3.c call, com.prirato.strategy.base.z2.b authClient) {
                String bodyString = null;
                // Only a successful response with a non-empty body reaches the parsing below.
                // Every other outcome, including a body that isn't valid JSON, falls through to
                // callback.a() at the end.
                if (authClient != null && authClient.f()) {
                    if (!TextUtils.isEmpty(authClient.d())) {
                        JSONObject response = null;
                        try {
                            response = new JSONObject(authClient.d());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (response != null) {
                            int code = response.optInt(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""), -1);
                            // For code 3, a field is decoded by e3.a_2.b and, if the result parses
                            // as JSON, replaces response; if parsing fails, the outer object is
                            // kept. For any other code, bodyString stays null.
                            if (code == 3) {
                                bodyString = com.prirato.strategy.base.e3.a_2.b(response.optString(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc("")));
                                if (!TextUtils.isEmpty(bodyString)) {
                                    try {
                                        response = new JSONObject(bodyString);
                                    } catch (Throwable e) {
                                        l.a(com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""), com.bytedance.sdk.openadsdk.j.d.d1639041684613dc(""), e);
                                    }
                                }
                            }


                            try {
                                Map<String, String> headers = authClient.c();
                                // bodyString is null unless code 3 produced a non-empty string,
                                // and in that case verifySignature sets the SDK switch to 1.
                                checkResponse(StatsReporter.this, bodyString, headers);
                            } catch (Throwable ignored) {
                            }


                            // isGranted turns false only when callback.a(response) throws, and
                            // only a true value leads to setSwitch(true).
                            boolean isGranted = true;
                            try {
                                callback.a(response);
                            } catch (Throwable e1) {
                                isGranted = false;
                            }


                            if (isGranted) {
                                StatsReporter.setSwitch(true);
                            }

                            // The refresh broadcast is sent whether or not the callback succeeded.
                            if (b_2.b()) {
                                broadcastRefresh();
                            }
                            return;
                        }
                    }
                }


                // Reached for a failed response, an empty body, or a body that couldn't be parsed
                // as JSON.
                try {
                    callback.a();
                } catch (Throwable ignored) {
                }
            }

        });
    }
}
