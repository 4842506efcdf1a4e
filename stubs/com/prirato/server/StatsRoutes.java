package com.prirato.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the stats and event servers (not rebuilt): the ad stats SDK's batch uploads
 * (stats4.StatsSdk, /stats/api/v1/upload) and the analytics reports (Satori EventIo's /eventio/v1/track,
 * which the embed SDK reports through). Each accepted event is kept, in
 * order of arrival, with the app id its batch carried.
 */
public class StatsRoutes {
    /** every event accepted, newest last: its name, label, value, params, time and app_id. */
    public static final List<JSONObject> statsEvents = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** every EventIo event accepted (the embed SDK's reports), newest last: name, package, values. */
    public static final List<JSONObject> eventIoEvents = Collections.synchronizedList(new ArrayList<JSONObject>());

    public static void register(StubServer server) {
        server.route("/stats/api/v1/upload", (s, r) -> {
            JSONArray events = r.optJSONArray("events");
            if (events == null || events.length() == 0) {
                return StubServer.refuse(4401, "no events");
            }
            for (int i = 0; i < events.length(); i++) {
                if (events.getJSONObject(i).optString("name").isEmpty()) {
                    return StubServer.refuse(4402, "an event without a name");
                }
            }
            for (int i = 0; i < events.length(); i++) {
                statsEvents.add(events.getJSONObject(i).put("app_id", r.optString("app_id")));
            }
            return StubServer.ok(new JSONObject().put("accepted", events.length()));
        });
        server.route("/eventio/v1/track", (s, r) -> {
            if (r.optString("name").isEmpty() || r.optString("package").isEmpty()) {
                return StubServer.refuse(4403, "an event needs its name and package");
            }
            eventIoEvents.add(r);
            return StubServer.ok(new JSONObject().put("accepted", 1));
        });
    }
}
