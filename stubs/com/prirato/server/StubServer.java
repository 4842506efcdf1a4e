package com.prirato.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend (the PriraTo / RichOX servers: users, app events, stats, game data, chat,
 * strategy), which is not rebuilt here. A plain HTTP server on 127.0.0.1 that answers the requests the SDK
 * sends from what they carry, keeping its state in memory. Routes are matched by path; each answers JSON
 * ({"code":0,"data":...} on success). The app finds it through the manifest's com.prirato.base.SERVER_URL.
 */
public class StubServer {

    /** One endpoint: the request's query (GET) or JSON body (POST) in, the JSON answer out. */
    public interface Route {
        JSONObject handle(StubServer server, JSONObject request) throws Exception;
    }

    private static StubServer running;

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** users by id, and the user id of each device. */
    final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    final Map<String, String> userOfDevice = new ConcurrentHashMap<>();
    /** per user: event name to value. */
    final Map<String, Map<String, Long>> events = new ConcurrentHashMap<>();
    /** the stat events received, newest last. */
    final java.util.List<JSONObject> stats = java.util.Collections.synchronizedList(new java.util.ArrayList<JSONObject>());

    /** Starts the server on the port of url (http://127.0.0.1:PORT), once a process. */
    public static synchronized StubServer start(String url) throws IOException {
        if (running == null) {
            running = new StubServer(java.net.URI.create(url).getPort());
        }
        return running;
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        registerCore();
        DownloadRoutes.register(this, http);
        AdConfigRoutes.register(http);
        RewardRoutes.register(http);
        ImageRoutes.register(http);
        http.start();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The route at path, or null. */
    public Route routeOf(String path) {
        return routes.get(path);
    }

    public static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("code", 0).put("data", data == null ? JSONObject.NULL : data);
    }

    public static JSONObject refuse(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }

    /** The user a request names: by user_id, else by its device. */
    public JSONObject userOf(JSONObject request) {
        String id = request.optString("user_id", null);
        if (id == null) {
            id = userOfDevice.get(request.optString("device_id"));
        }
        return id == null ? null : users.get(id);
    }

    private void registerCore() {
        ToolboxRoutes.register(this);
        route("/app/api/v1/init", (s, r) -> r.optString("app_id").isEmpty()
                ? refuse(4001, "unknown app") : ok(new JSONObject().put("app_id", r.optString("app_id"))));
        route("/user/api/v1/register_visitor", (s, r) -> {
            String device = r.optString("device_id");
            if (device.isEmpty()) {
                return refuse(4002, "no device id");
            }
            String id = userOfDevice.get(device);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                long now = System.currentTimeMillis();
                users.put(id, new JSONObject().put("id", id).put("name", "visitor_" + id.substring(0, 6))
                        .put("avatar", "").put("device_id", device).put("country_code", r.optString("region"))
                        .put("has_withdrawn", false).put("created_at", now).put("installed_at", now));
                userOfDevice.put(device, id);
            }
            return ok(users.get(id));
        });
        route("/user/api/v1/info", (s, r) -> {
            JSONObject user = userOf(r);
            return user == null ? refuse(4003, "no such user") : ok(user);
        });
        route("/user/api/v1/logout", (s, r) -> {
            JSONObject user = userOf(r);
            if (user == null) {
                return refuse(4003, "no such user");
            }
            userOfDevice.remove(user.optString("device_id"));
            return ok(true);
        });
        route("/app/api/v1/event/report", (s, r) -> {
            JSONObject user = userOf(r);
            if (user == null) {
                return refuse(4003, "no such user");
            }
            events.computeIfAbsent(user.getString("id"), k -> new ConcurrentHashMap<>())
                    .merge(r.getString("event_name"), r.optLong("value", 1), Long::sum);
            return ok(true);
        });
        route("/app/api/v1/event/query", (s, r) -> {
            JSONObject user = userOf(r);
            if (user == null) {
                return refuse(4003, "no such user");
            }
            Long value = events.getOrDefault(user.getString("id"), new ConcurrentHashMap<>()).get(r.getString("event_name"));
            return ok(new JSONObject().put("event_name", r.getString("event_name")).put("value", value == null ? 0 : value));
        });
        route("/stat/api/v1/report", (s, r) -> {
            stats.add(r);
            return ok(true);
        });
        StrategyRoutes.register(this);
        H5Routes.register(this);
        StatsRoutes.register(this);
        AdRoutes.register(this);
        TrackRoutes.register(this);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String answer;
        try {
            JSONObject request = "GET".equals(exchange.getRequestMethod())
                    ? query(exchange.getRequestURI().getRawQuery()) : body(exchange.getRequestBody());
            Route route = routes.get(path);
            if (route == null) {
                status = 404;
                answer = refuse(404, "no route " + path).toString();
            } else {
                answer = route.handle(this, request).toString();
            }
        } catch (Exception e) {
            status = 400;
            answer = "{\"code\":400,\"message\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        System.out.println("[server] " + exchange.getRequestMethod() + " " + path + " -> " + status + " " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject query(String raw) throws Exception {
        JSONObject json = new JSONObject();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                json.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return json;
    }

    private static JSONObject body(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        String text = bytes.toString("UTF-8").trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }
}
