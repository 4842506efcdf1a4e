/*
 * Hashes data with a named MessageDigest and renders the digest as lowercase hex, with md5 as a
 * shortcut for UTF-8 strings.
 */
package com.prirato.strategy.base.util2;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public final class HashUtil
{
    /**
     * Null or empty input returns null, not the hash of zero bytes.
     */
    public static String md5(String str) {
        String digestToHex = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                return digestToHex(str.getBytes("UTF-8"), "MD5");
            }
            catch (UnsupportedEncodingException ex) {}
        }
        return digestToHex;
    }

    /**
     * An unknown algorithm name returns null. Each byte becomes two hex digits, high nibble first,
     * so 0x0A gives "0a" and leading zeros are kept. A 16-byte MD5 digest yields 32 characters.
     */
    public static String digestToHex(byte[] data, String name) {
        MessageDigest instance = null;
        try {
            instance = MessageDigest.getInstance(name);
            instance.reset();
            instance.update(data);
        }
        catch (Exception ex) {
            return null;
        }
        final byte[] digest = instance.digest();
        final StringBuilder sb = new StringBuilder(digest.length * 2);
        for (int length = digest.length, i = 0; i < length; ++i) {
            final int b = digest[i] & 0xFF;
            sb.append(Integer.toHexString(b >> 4));
            sb.append(Integer.toHexString(b & 0xF));
        }
        return sb.toString();
    }
}
