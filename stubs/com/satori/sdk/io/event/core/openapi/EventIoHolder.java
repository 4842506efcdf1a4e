package com.satori.sdk.io.event.core.openapi;

import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Satori EventIo's tracker (not on a registry). Once fired, each tracked event (its name,
 * values, the customer user id and the app's package) is posted as JSON to the event server's
 * /eventio/v1/track, one at a time, off the caller's thread. Before fire() events are dropped.
 */
public class EventIoHolder {
    public static final String TRACK_PATH = "/eventio/v1/track";
    static EventIoHolder holder;

    final EventIoConfig config;
    final ExecutorService sender = Executors.newSingleThreadExecutor();
    volatile boolean fired;
    volatile String customerUserId;

    EventIoHolder(EventIoConfig config) {
        this.config = config;
    }

    public static synchronized EventIoHolder createHolder(EventIoConfig config) {
        holder = new EventIoHolder(config);
        return holder;
    }

    public static synchronized EventIoHolder getHolder() {
        return holder;
    }

    public void fire() {
        fired = true;
    }

    public void setCustomerUserId(String userId) {
        customerUserId = userId;
    }

    public void trackEvent(final String name, final Map<String, Object> values) {
        if (!fired) {
            Log.w("EventIo", "not fired, event dropped: " + name);
            return;
        }
        final JSONObject body = new JSONObject();
        try {
            body.put("name", name).put("package", config.application.getPackageName())
                    .put("values", values == null ? new JSONObject() : new JSONObject(values));
            if (customerUserId != null) {
                body.put("customer_user_id", customerUserId);
            }
        } catch (Exception e) {
            return;
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                post(body.toString());
            }
        });
    }

    void post(String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(config.serverUrl + TRACK_PATH).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != 200) {
                Log.w("EventIo", "track answered " + code);
            }
        } catch (Exception e) {
            Log.w("EventIo", "track failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
