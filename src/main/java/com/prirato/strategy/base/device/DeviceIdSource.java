/*
 * Collects one party's events and holds the settings used to post them. The setters come first.
 * start then keeps the application context, registers with the scheduler and builds one
 * EventReporter over an EventCache for the level. From then on, sendEvent hands each stamped
 * event's text to that reporter. Events sent earlier stay in the pending list, which drainEvents
 * and requeue share with the flush. The getters expose the settings to code handed this source, so
 * a setter called after start shows on the next read.
 */
package com.prirato.strategy.base.device;

import android.content.Context;

import com.prirato.strategy.base.event.EventScheduler;
import com.prirato.strategy.base.flyer.ParamsInterceptor;
import com.prirato.strategy.base.report3.EventReporter;
import com.prirato.strategy.base.ub.EventCache;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The event source of one party (see ContextInfo), with the provider that answers its device ids.
 * Once started it stores the events it is sent in its party's event store ({@link EventCache}), and
 * its {@link EventReporter} posts them in batches to its event URL (the track host); events sent
 * before the start wait in a queue that {@link EventScheduler#flush()} posts.
 */
public class DeviceIdSource {
    public final ContextInfo level;
    public final DeviceIdProvider idProvider = new DeviceIdProvider();

    /**
     * Guarded by its own monitor rather than this, so drainEvents and requeue never wait on
     * start's lock.
     */
    private final List<JSONObject> pending = new ArrayList<>();
    private Context context;
    private String appId;
    private boolean logEnable;
    private int versionCode;
    private String uuid;
    private String firstKey;
    private String secondKey;
    private ParamsInterceptor paramsInterceptor;
    /**
     * Volatile so a URL set on one thread is seen by the thread that reads it for posting.
     */
    private volatile String eventUrl;
    private JSONObject initOption;
    private JSONObject reportOption;
    /**
     * Built once in start under this object's lock. While it is null, sendEvent routes events to
     * the pending list.
     */
    private EventReporter reporter;

    public DeviceIdSource(ContextInfo level) {
        this.level = level;
    }

    public DeviceIdProvider getDeviceInfo() {
        return idProvider;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setFirstKey(String firstKey) {
        this.firstKey = firstKey;
    }

    public void setSecondKey(String secondKey) {
        this.secondKey = secondKey;
    }

    public void setParamsInterceptor(ParamsInterceptor paramsInterceptor) {
        this.paramsInterceptor = paramsInterceptor;
    }

    public void setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
    }

    public void setInitOption(JSONObject initOption) {
        this.initOption = initOption;
    }

    public void setReportOption(JSONObject reportOption) {
        this.reportOption = reportOption;
    }

    public void start(Context context) {
        // Only the application context is kept, so the source never holds on to an activity.
        this.context = context.getApplicationContext();
        EventScheduler.getInstance().register(this);
        // The lock makes a repeated or concurrent start reuse the first reporter instead of
        // building a second one over the same store.
        synchronized (this) {
            if (reporter == null) {
                reporter = new EventReporter(this, new EventCache(level), level);
            }
        }
        // start3 runs on every call to start, even when the reporter already existed.
        reporter.start3(this.context);
    }

    /**
     * Stamps the event with the source's app id, SDK version and uuid, lets the interceptor add
     * its fields, and queues it until the next flush.
     */
    public void sendEvent(JSONObject event) {
        if (event == null) {
            return;
        }
        try {
            // These puts overwrite any app_id or sdk_ver the caller set, and a null appId removes
            // the key, since JSONObject.put drops a key for null. A null uuid leaves an existing
            // uid in place.
            event.put("app_id", appId);
            event.put("sdk_ver", versionCode);
            if (uuid != null) {
                event.put("uid", uuid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The interceptor runs after the stamp, so it sees those fields and may change them.
        if (paramsInterceptor != null) {
            paramsInterceptor.intercept(event);
        }
        // Once start has built the reporter, the event is stored as JSON text at once. Before
        // that, the object itself is queued, so later changes the caller makes to it show in what
        // is flushed.
        if (reporter != null) {
            reporter.saveEvent(event.toString());
            return;
        }
        synchronized (pending) {
            pending.add(event);
        }
    }

    /** Takes the queued events, leaving the queue empty. */
    public List<JSONObject> drainEvents() {
        synchronized (pending) {
            // Copies before clearing so the caller gets its own list, and events sent meanwhile
            // wait for the next drain.
            List<JSONObject> events = new ArrayList<>(pending);
            pending.clear();
            return events;
        }
    }

    /** Puts events back at the head of the queue after a failed post. */
    public void requeue(List<JSONObject> events) {
        synchronized (pending) {
            // Index 0 keeps the failed batch ahead of events queued since the drain. E.g. drain
            // [a, b], then c is sent, then requeue [a, b] gives [a, b, c].
            pending.addAll(0, events);
        }
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public String getFirstKey() {
        return firstKey;
    }

    public String getSecondKey() {
        return secondKey;
    }

    /** Where the batch upload posts: the global config's event URL. */
    public String getTrackHost() {
        // Reads the same field as getEventUrl.
        return eventUrl;
    }

    /** A batch goes once this many events wait (the global's report_option "report_count", 20 unset). */
    public int getReportCount() {
        // E.g. report_option {"report_count":5} gives 5. A missing key or a non-numeric value
        // gives 20.
        return reportOption == null ? 20 : reportOption.optInt("report_count", 20);
    }

    /** ... or once this many ms passed since the last send (report_option "report_interval", 60 s unset). */
    public int getReportInterval() {
        return reportOption == null ? 60000 : reportOption.optInt("report_interval", 60000);
    }

    /** Adds the source's fields (the channel) to a batch body. */
    public ParamsInterceptor getPayloadHandler() {
        return paramsInterceptor;
    }

    /**
     * The encryption key and iv are simply the first and second key as set.
     */
    public String getEncryptKey() {
        return firstKey;
    }

    public String getEncryptIv() {
        return secondKey;
    }

    public String getUserId() {
        return uuid;
    }

    public String getAppId() {
        return appId;
    }

    public int getSdkVersion() {
        return versionCode;
    }
}
