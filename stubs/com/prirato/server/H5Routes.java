package com.prirato.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The H5 scenes' part of the stand-in server: the scene configs an operator defines per app entrance (the ROX
 * host answers a request carrying app_entrance_id with its entrance's config; other ROX requests go on to the
 * chat), the fission activities those configs name (activity info, gifts, the user's gifts, sign-in info) and the
 * scenes' page files under /h5/.
 */
public class H5Routes {
    /** scene config by app entrance id, as the ROX host answers it. */
    static final Map<String, JSONObject> entrances = new ConcurrentHashMap<>();
    /** fission activity by activity id: its period and gifts. */
    static final Map<String, JSONObject> activities = new ConcurrentHashMap<>();
    /** per user and activity: the gift ids the user holds. */
    static final Map<String, Set<String>> userGifts = new ConcurrentHashMap<>();
    /** per user: the days (yyyy-MM-dd) signed in. */
    static final Map<String, Set<String>> signIns = new ConcurrentHashMap<>();

    /** The page a scene loads, and the two scripts SceneFetchTask fetches beside it. */
    static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><script src=\"js/chunk-vendors.js\"></script>"
            + "<script src=\"index.js\"></script></head><body><div id=\"scene\"></div></body></html>";
    /** The page's half of the bridge: calls are queued, the app is told, and the app fetches the queue. */
    static final String BRIDGE = "window.TaurusXJSBridge={q:[],cb:{},n:0,"
            + "call:function(m,p,f){var id='cb'+(++this.n);this.cb[id]=f;this.q.push({methodId:m,callbackId:id,msgType:'call',ts:Date.now(),params:p});location.href='tornerel://dispatch_message/';},"
            + "_fetchQueue:function(){var s=btoa(JSON.stringify(this.q));this.q=[];location.href='tornerel://private/setresult/SCENE_FETCHQUEUE&'+s;},"
            + "_handleMessageFromNative:function(m){var f=this.cb[m.callbackId];delete this.cb[m.callbackId];if(f)f(m.params);},"
            + "trigger:function(e){document.dispatchEvent(new CustomEvent('native'+e.eventId,{detail:e.params}));}};";
    static final String SCENE = "TaurusXJSBridge.call(1001,{result:true},function(info){"
            + "document.getElementById('scene').textContent=JSON.stringify(info.gameInfo||{});"
            + "TaurusXJSBridge.call(1002,{result:true,data:{orientation:2}});});";

    /** Defines (or replaces) an entrance's scene config; a fission part's activity comes with it. */
    public static void defineEntrance(String entranceId, JSONObject config) throws Exception {
        entrances.put(entranceId, config);
        JSONObject fission = config.optJSONObject("fission");
        if (fission != null) {
            activities.put(fission.getString("activity_id"), new JSONObject()
                    .put("activity_id", fission.getString("activity_id"))
                    .put("period_id", fission.optString("period_id"))
                    .put("gifts", fission.optJSONArray("gifts") == null ? new JSONArray() : fission.getJSONArray("gifts")));
        }
    }

    /** A text file the server hands out as it is (the page and its scripts). */
    static class Page extends JSONObject {
        private final String text;

        Page(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public static void register(StubServer server) {
        final StubServer.Route chat = server.routeOf("/rox");
        server.route("/rox", (s, r) -> {
            if (!r.has("app_entrance_id")) {
                return chat.handle(s, r);
            }
            JSONObject config = entrances.get(r.getString("app_entrance_id"));
            // an entrance nobody defined has no scene: an empty config
            return config == null ? new JSONObject() : config;
        });
        server.route("/period_activity/api/v1/activity_info", (s, r) -> {
            JSONObject activity = activities.get(r.optString("activity_id"));
            return activity == null ? StubServer.refuse(4501, "no such activity") : StubServer.ok(activity);
        });
        server.route("/period_activity/api/v1/gift_info", (s, r) -> {
            JSONObject activity = periodOf(r);
            return activity == null ? StubServer.refuse(4502, "no such period")
                    : StubServer.ok(new JSONObject().put("period_id", r.getString("period_id")).put("gifts", activity.getJSONArray("gifts")));
        });
        server.route("/period_activity/api/v1/user_gifts", (s, r) -> {
            JSONObject user = s.userOf(r);
            JSONObject activity = periodOf(r);
            if (user == null || activity == null) {
                return StubServer.refuse(user == null ? 4003 : 4502, user == null ? "no such user" : "no such period");
            }
            Set<String> held = userGifts.getOrDefault(user.getString("id") + "/" + r.getString("activity_id"), Set.of());
            return StubServer.ok(new JSONObject().put("user_id", user.getString("id")).put("gifts", new JSONArray(held)));
        });
        server.route("/sign_in/api/v1/get_info", (s, r) -> {
            JSONObject user = s.userOf(r);
            if (user == null) {
                return StubServer.refuse(4003, "no such user");
            }
            Set<String> days = signIns.getOrDefault(user.getString("id"), Set.of());
            String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
            return StubServer.ok(new JSONObject().put("user_id", user.getString("id")).put("signed_days", days.size())
                    .put("signed_today", days.contains(today)));
        });
        server.route("/h5/index.html", (s, r) -> new Page(PAGE));
        server.route("/h5/js/chunk-vendors.js", (s, r) -> new Page(BRIDGE));
        server.route("/h5/index.js", (s, r) -> new Page(SCENE));
    }

    /** The activity a request names, where the period it names is that activity's. */
    private static JSONObject periodOf(JSONObject request) {
        JSONObject activity = activities.get(request.optString("activity_id"));
        return activity != null && activity.optString("period_id").equals(request.optString("period_id")) ? activity : null;
    }
}
