/*
 * Hashes strings to lowercase hex digests using MessageDigest; computeHash takes the charset and
 * algorithm names from StringLookup and delegates to computeDigest.
 */
package com.prirato.strategy.base.storage;

import android.text.TextUtils;

import com.prirato.strategy.base.strings.StringLookup;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class HashUtil {
    static {
        StringLookup.getString1();
    }

    public static String computeHash(String code) {
        // Null or empty input yields null rather than a digest.
        if (TextUtils.isEmpty(code)) {
            return null;
        } else {
            try {
                return computeDigest(code.getBytes(StringLookup.getString2()), StringLookup.getString3());
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
    }

    // Hex string of the digest of the given algorithm, or null if the algorithm is unavailable.
    public static String computeDigest(byte[] bytes, String mdName) {
        String value = null;
        try {
            MessageDigest md = MessageDigest.getInstance(mdName);
            md.reset();
            md.update(bytes);
            bytes = md.digest();
        } catch (Exception e) {
            return null;
        }

        // Two hex characters per digest byte.
        StringBuilder stringBuilder = new StringBuilder(2 * bytes.length);
        byte[] digest = bytes;
        int length = bytes.length;

        for(int index = 0; index < length; ++index) {
            byte b = digest[index];
            // High nibble then low nibble, masked with 255 first to stop sign extension; byte 0xAB
            // (-85) gives "a" then "b", and 0x05 gives "0" then "5", keeping the leading zero.
            stringBuilder.append(Integer.toHexString((b & 255) >> 4));
            stringBuilder.append(Integer.toHexString(b & 15));
        }

        value = stringBuilder.toString();
        return value;
    }
}
