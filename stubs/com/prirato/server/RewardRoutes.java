package com.prirato.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the ads server's reward check (not rebuilt): v3/ska/source hands a rewarded video's
 * show a token (reward.RewardVerifier) that a later server-side callback could check. The body is
 * aesgzip under the ad server's key and IV (given to AdConfigRoutes.useKeys); the answer's data is the
 * token's JSON AES-encrypted under the request's app id, as AdConfigRoutes answers.
 */
public class RewardRoutes {
    /** token to the request it was issued for (app_id, li, nw, nwad, it). */
    public static final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();

    public static void register(HttpServer http) {
        http.createContext("/v3/ska/source", RewardRoutes::serve);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            answer = answer(decode(readAll(exchange.getRequestBody()))).toString();
        } catch (Exception e) {
            status = 400;
            answer = "{\"code\":400,\"message\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        System.out.println("[server] " + exchange.getRequestMethod() + " /v3/ska/source -> " + status + " " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A token for a show of a known line item of an app; refused without either. */
    private static JSONObject answer(JSONObject request) throws Exception {
        String appId = request.optString("app_id");
        if (appId.isEmpty()) {
            return new JSONObject().put("code", 4001).put("message", "no app id");
        }
        if (request.optString("li").isEmpty()) {
            return new JSONObject().put("code", 4002).put("message", "no line item");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, request);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(appId.getBytes(), "AES"));
        String data = Base64.getEncoder().encodeToString(
                cipher.doFinal(new JSONObject().put("token", token).toString().getBytes(StandardCharsets.UTF_8)));
        return new JSONObject().put("code", 200).put("data", data);
    }

    private static JSONObject decode(byte[] body) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AdConfigRoutes.key.getBytes(), "AES"),
                new IvParameterSpec(AdConfigRoutes.iv.getBytes()));
        byte[] gz = cipher.doFinal(body);
        return new JSONObject(new String(readAll(new GZIPInputStream(new ByteArrayInputStream(gz))), StandardCharsets.UTF_8));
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
