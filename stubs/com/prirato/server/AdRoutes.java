package com.prirato.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Mads ad server (not rebuilt): the ads are what the operator defines for each
 * placement (define). The load route ("/mads/ad/v1/load", sent by ad2.AdRequest) answers each
 * requested placement ("pos_ids") with up to "ad_count" of its ads, each tagged with its placement,
 * how it is to be kept ("pos_types") and the request id; a placement without ads gets none.
 */
public class AdRoutes {
    /** placement id to its ads, in serving order. */
    static final Map<String, List<JSONObject>> inventory = new ConcurrentHashMap<>();

    public static void define(String placementId, JSONObject ad) {
        List<JSONObject> ads = inventory.get(placementId);
        if (ads == null) {
            ads = new CopyOnWriteArrayList<>();
            inventory.put(placementId, ads);
        }
        ads.add(ad);
    }

    public static void register(StubServer server) {
        server.route("/mads/ad/v1/load", (s, r) -> {
            JSONArray posIds = r.optJSONArray("pos_ids");
            if (posIds == null || posIds.length() == 0) {
                return StubServer.refuse(4401, "no placement requested");
            }
            int count = Math.max(1, r.optInt("ad_count", 1));
            JSONObject types = r.optJSONObject("pos_types");
            JSONArray answer = new JSONArray();
            for (int i = 0; i < posIds.length(); i++) {
                String posId = posIds.optString(i);
                List<JSONObject> ads = inventory.get(posId);
                for (int j = 0; ads != null && j < ads.size() && j < count; j++) {
                    JSONObject ad = new JSONObject(ads.get(j).toString());
                    ad.put("pos_id", posId);
                    ad.put("pos_type", types == null ? "" : types.optString(posId));
                    ad.put("request_id", r.optString("request_id"));
                    answer.put(ad);
                }
            }
            return new JSONObject().put("code", 0).put("ads", answer);
        });
    }
}
