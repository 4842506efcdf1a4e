/*
 * Collects stats events in one shared Manager and uploads them as JSON batches. postEvent turns
 * each event into a JSONObject, appends it to the pending list under the manager's lock, and calls
 * flush once the list reaches the configured size. flush copies the list, clears it and posts the
 * copy after leaving the lock. init must supply a Context before any flush can send, and a failed
 * post puts its batch back at the front.
 */
package com.prirato.strategy.base.stats4;

import android.content.Context;

import com.prirato.base.core.CommonHelper;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.strategy.base.stats5.SanStatsConfig;
import com.prirato.strategy.base.util2.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stats SDK behind DefaultStatsChannel: its manager keeps each posted event (name, label, value,
 * params, time) in order and uploads them as one batch to the stats server (path /stats/api/v1/upload on
 * the app's server, com.prirato.base.SERVER_URL) once SanStatsConfig's max_upload_events are waiting, or
 * on flush. A batch that fails is kept for the next upload.
 */
public final class StatsSdk {
    public static final String UPLOAD_PATH = "/stats/api/v1/upload";
    /**
     * A copy-on-write list, so channels can be registered while another thread iterates over them.
     */
    static final List<StatsChannel> channels = new CopyOnWriteArrayList<>();
    static final Manager manager = new Manager();

    public static Manager getManager() {
        return manager;
    }

    /** The channels that post to the manager, each once. */
    public static void register(StatsChannel channel) {
        if (channel != null && !channels.contains(channel)) {
            channels.add(channel);
        }
    }

    public static final class Manager {
        Context context;
        String appId;
        /**
         * Guarded by the manager's lock; holds events in post order until a flush takes them.
         */
        final List<JSONObject> pending = new ArrayList<>();

        public synchronized void init(Context context, String appId) {
            // Only the application Context is kept, so no shorter-lived Context is held; a null
            // Context leaves the earlier one in place.
            if (context != null) {
                this.context = context.getApplicationContext();
            }
            this.appId = appId;
        }

        public synchronized void setAppId(String appId) {
            this.appId = appId;
        }

        public void postEvent(String name, String label, long value, HashMap<String, String> params) {
            boolean full;
            synchronized (this) {
                try {
                    JSONObject event = new JSONObject().put("name", name).put("value", value)
                            .put("time", System.currentTimeMillis());
                    if (label != null) {
                        event.put("label", label);
                    }
                    if (params != null) {
                        event.put("params", new JSONObject((Map<String, String>) params));
                    }
                    pending.add(event);
                } catch (Exception e) {
                    // A failing JSON step drops only this event; the size check below still runs.
                    Logger2.warn("StatsSdk", "event " + name + " dropped: " + e.getMessage());
                }
                // With the default of 20, the twentieth waiting event sets full to true. flush is
                // called after this lock is released, so postEvent does not hold it while the
                // batch is built and posted.
                full = pending.size() >= SanStatsConfig.getMaxUploadEvents(20);
            }
            if (full) {
                flush();
            }
        }

        public void flush() {
            final List<JSONObject> batch;
            final String url;
            final String id;
            synchronized (this) {
                // Without a Context nothing is sent or cleared, so events keep piling up until
                // init is called.
                if (pending.isEmpty() || context == null) {
                    return;
                }
                batch = new ArrayList<>(pending);
                pending.clear();
                url = CommonHelper.getCustomDomain(context, "stats") + UPLOAD_PATH;
                id = appId;
            }
            String body;
            try {
                body = new JSONObject().put("app_id", id == null ? "" : id)
                        .put("events", new JSONArray(batch)).toString();
            } catch (Exception e) {
                return;
            }
            JsonRequestHelper.post(url, null, body, new JsonRequestHelper.OnRequestListener() {
                @Override
                public void onSuccess(String response) {
                    Logger2.debug("StatsSdk", "uploaded " + batch.size() + " events");
                }

                @Override
                public void onFail(int code) {
                    Logger2.warn("StatsSdk", "upload failed: " + code);
                    synchronized (Manager.this) {
                        // Inserting at index 0 keeps the failed events ahead of any posted while
                        // the upload ran, so the older events stay first.
                        pending.addAll(0, batch);
                    }
                }
            });
        }
    }
}
