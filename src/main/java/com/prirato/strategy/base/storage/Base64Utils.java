/*
 * Decodes Base64 text with the default flags and turns the bytes into a string using a charset
 * name supplied by StringLookup.
 */
package com.prirato.strategy.base.storage;

import android.util.Base64;

import com.prirato.strategy.base.strings.StringLookup;

import java.io.UnsupportedEncodingException;

public class Base64Utils {
    public static String decodeBase64(String encoded) {
        // Returned unchanged if the charset name is unsupported; malformed Base64 makes
        // Base64.decode throw instead.
        String decoded = StringLookup.getString1();
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        try {
            decoded = new String(bytes, StringLookup.getString2());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decoded;
    }
}
