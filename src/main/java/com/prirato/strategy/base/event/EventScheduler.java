/*
 * Registry of event sources plus a flush pass that sends each source's queued events. One shared
 * instance holds the sources. A flush visits each source in turn: it checks that the URL and both
 * keys exist, drains the queue, then builds, compresses, encrypts and posts the body. A failed
 * encryption or post puts the same events back through requeue.
 */
package com.prirato.strategy.base.event;

import android.text.TextUtils;

import com.prirato.strategy.base.crypto.AesUtils;
import com.prirato.strategy.base.device.DeviceIdSource;
import com.prirato.strategy.base.ja.HttpHelper;
import com.prirato.strategy.base.storage.StringEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Posts each started event source's queued events to its event URL (the global config's), as an
 * "aesgzip" body: {"events": [...]}, gzipped, then AES-encrypted with the source's key and IV.
 * Events stay queued while a source has no URL or key, and go back to the queue when a post fails.
 */
public class EventScheduler {
    private static final EventScheduler INSTANCE = new EventScheduler();

    /**
     * Copy-on-write, so a source can be registered while a flush is still looping over the list.
     */
    private final List<DeviceIdSource> sources = new CopyOnWriteArrayList<>();

    public static EventScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * Adding the same source twice keeps one entry, so each flush visits it only once.
     */
    public void register(DeviceIdSource source) {
        if (!sources.contains(source)) {
            sources.add(source);
        }
    }

    public void flush() {
        for (DeviceIdSource source : sources) {
            flush(source);
        }
    }

    private void flush(final DeviceIdSource source) {
        String url = source.getEventUrl();
        // This check comes before the drain, so a source with no URL or a missing key keeps its
        // whole queue untouched.
        if (TextUtils.isEmpty(url) || source.getFirstKey() == null || source.getSecondKey() == null) {
            return;
        }
        // Draining takes the events out of the source's queue. From here on, every failure path
        // must hand them back.
        final List<JSONObject> events = source.drainEvents();
        if (events.isEmpty()) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            // If the array cannot be added, the body stays "{}" and is still sent.
            body.put("events", new JSONArray(events));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The JSON is gzipped first and then encrypted. Three drained events become
        // {"events":[e1,e2,e3]} → gzip → AES with the source's two keys.
        byte[] data = AesUtils.encrypt(StringEncoder.gzipCompress(body.toString(), "UTF-8"),
                source.getFirstKey(), source.getSecondKey());
        // A null result from encryption requeues all the drained events and skips the post.
        if (data == null) {
            source.requeue(events);
            return;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("x-ssp-ce", "aesgzip");
        // The header tells the receiver that the body is gzip wrapped in AES. A successful
        // response does nothing, so the drained events are gone once it arrives.
        HttpHelper.post(url, headers, data, 15, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onError(int statusCode) {
                // Any error status returns the same events to their source, so the next flush
                // retries them.
                source.requeue(events);
            }
        });
    }
}
