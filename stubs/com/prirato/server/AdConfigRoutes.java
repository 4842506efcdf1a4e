package com.prirato.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the ads SDK's config server (not rebuilt): v3/ska/skc answers the global config,
 * v3/ska/medc an ad unit's config, v3/ska/event takes the SDK's events. A request body is "aesgzip"
 * (its JSON gzipped, then AES/CBC with the ad server's key and IV, which this stand-in is handed with
 * {@link #useKeys}); an answer is {"code":200,"data":D}, D being the config's JSON AES-encrypted
 * (ECB) under the request's app id, in Base64. The operator defines each app's ad units
 * ({@link #defineAdUnit}) and the global's periods ({@link #setPeriods}); the global points the SDK
 * back at this server (base and event URL from the request's Host).
 */
public class AdConfigRoutes {
    static volatile String key;
    static volatile String iv;
    static volatile long validPeriod = 60 * 60 * 1000;
    static volatile long refreshInterval = 60 * 60 * 1000;
    /** "appId/adUnitId" to the unit's config. */
    static final Map<String, JSONObject> adUnits = new ConcurrentHashMap<>();
    /** The decoded requests received, newest last, and the events. */
    public static final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());
    public static final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());

    public static void useKeys(String key, String iv) {
        AdConfigRoutes.key = key;
        AdConfigRoutes.iv = iv;
    }

    public static void setPeriods(long validPeriod, long refreshInterval) {
        AdConfigRoutes.validPeriod = validPeriod;
        AdConfigRoutes.refreshInterval = refreshInterval;
    }

    public static void defineAdUnit(String appId, String adUnitId, JSONObject config) {
        adUnits.put(appId + "/" + adUnitId, config);
    }

    /** An ad unit of adType whose waterfall is lineItems (see lineItem), loaded in the normal mode. */
    public static void defineAdUnit(String appId, String adUnitId, int adType, JSONObject... lineItems) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject item : lineItems) {
            items.put(item);
        }
        defineAdUnit(appId, adUnitId, new JSONObject().put("name", adUnitId).put("ad_type", adType)
                .put("load_mode", new JSONObject().put("mode", "normal")).put("line_items", items));
    }

    /** A line item of a unit's waterfall: the network networkId through its adapter class, with the network's params. */
    public static JSONObject lineItem(String id, int adType, int networkId, String adapter, String ecpm,
                                      JSONObject params) throws JSONException {
        return new JSONObject().put("id", id).put("name", id).put("ad_type", adType).put("lineitem_id", "li_" + id)
                .put("ecpm", ecpm).put("request_timeout", 10).put("timeout", 3600)
                .put("network", new JSONObject().put("id", networkId).put("class", adapter).put("param", params));
    }

    public static void register(HttpServer http) {
        http.createContext("/v3/ska/", AdConfigRoutes::serve);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String answer;
        try {
            JSONObject request = decode(readAll(exchange.getRequestBody()));
            requests.add(request.put("path", path));
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            answer = answer(path, request, base).toString();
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

    private static JSONObject answer(String path, JSONObject request, String base) throws Exception {
        String appId = request.optString("app_id");
        if (path.endsWith("/event")) {
            JSONArray list = request.optJSONArray("events");
            for (int i = 0; list != null && i < list.length(); i++) {
                events.add(list.getJSONObject(i));
            }
            return new JSONObject().put("code", 200);
        }
        if (appId.isEmpty()) {
            return new JSONObject().put("code", 4001).put("message", "no app id");
        }
        JSONObject config;
        if (path.endsWith("/skc")) {
            config = new JSONObject()
                    .put("base_url", base)
                    .put("event_url", base + "v3/ska/event")
                    .put("valid_period", validPeriod)
                    .put("refresh_interval", refreshInterval);
        } else if (path.endsWith("/medc")) {
            JSONObject unit = adUnits.get(appId + "/" + request.optString("ad_id"));
            if (unit == null) {
                return new JSONObject().put("code", 4004).put("message", "no such ad unit");
            }
            config = new JSONObject(unit.toString());
            String channel = request.optString("ch");
            if (!channel.isEmpty()) {
                config.put("segment", new JSONObject().put("id", "ch_" + channel).put("channel", channel));
            }
        } else {
            return new JSONObject().put("code", 4040).put("message", "no route " + path);
        }
        return new JSONObject().put("code", 200).put("data", encrypt(config.toString(), appId));
    }

    /** aesgzip body -> JSON; throws when the keys are unset or the body is not theirs. */
    private static JSONObject decode(byte[] body) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(iv.getBytes()));
        byte[] gz = cipher.doFinal(body);
        return new JSONObject(new String(readAll(new GZIPInputStream(new ByteArrayInputStream(gz))), StandardCharsets.UTF_8));
    }

    private static String encrypt(String text, String appId) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(appId.getBytes(), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
