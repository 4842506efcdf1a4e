package com.prirato.server;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad network's tracking host (not rebuilt): the show, click and landing trackers an
 * ad carries point at /track/v1/hit; each hit is kept with the query it carried (the event and the
 * filled-in click macros), oldest first.
 */
public class TrackRoutes {
    public static final List<JSONObject> hits = new CopyOnWriteArrayList<>();

    public static void register(StubServer server) {
        server.route("/track/v1/hit", (s, r) -> {
            if (r.optString("ev").isEmpty()) {
                return StubServer.refuse(4404, "a hit needs its event");
            }
            hits.add(r);
            return StubServer.ok(new JSONObject().put("accepted", 1));
        });
    }
}
