/*
 * Makes an MD5 signature over request parameters sorted by key. It skips null values and any entry
 * named "sign", so a map that already holds its signature signs the same again.
 */
package com.prirato.strategy.base.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/** Signs request params: the MD5 (hex) of "k1=v1&k2=v2..." in key order, with "&key=" and the key appended where one is given. */
public class SignUtils {
    public static String generateSign(Map<String, Object> params) {
        return generateSign(params, null);
    }

    public static String generateSign(Map<String, Object> params, String key) {
        StringBuilder text = new StringBuilder();
        // Example: {b=2, a=1, sign=x} with key k gives the text "a=1&b=2&key=k" before hashing.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() == null || "sign".equals(entry.getKey())) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        if (key != null && !key.isEmpty()) {
            text.append("&key=").append(key);
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any encoding or digest failure returns "" instead of an exception.
            return "";
        }
    }
}
