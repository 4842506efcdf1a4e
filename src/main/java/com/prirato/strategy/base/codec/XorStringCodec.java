/*
 * Converts strings to and from a Base64 text form whose bytes are XORed with a repeating key. XOR
 * with the same key undoes itself, so decryptString reverses encryptString when both get the same
 * key. Both use UTF-8, fall back to the platform charset, and pass Base64 flag 2 (NO_WRAP, so the
 * output has no line breaks).
 */
package com.prirato.strategy.base.codec;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public final class XorStringCodec {

    public String decryptString(String encodedString, String keys) {
        try {
            byte[] en_data = Base64.decode(encodedString, 2);
            return new String(xorBytes(en_data, keys), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            byte[] en_data = Base64.decode(encodedString, 2);
            return new String(xorBytes(en_data, keys));
        }
    }

    public String encryptString(String encryptStr, String keys) {
        try {
            byte[] data_1 = encryptStr.getBytes("UTF-8");
            xorBytes(data_1, keys);
            return new String(Base64.encode(data_1, 2));
        } catch (UnsupportedEncodingException e) {
            byte[] data_1 = encryptStr.getBytes();
            xorBytes(data_1, keys);
            return new String(Base64.encode(data_1, 2));
        }
    }

    /**
     * The estimate counts chars, not bytes, in integer arithmetic: 49152 chars gives 49152*4/3 =
     * 65536, which is true, while 49151 gives 65534, which is false.
     */
    public boolean needsChunking(String encryptStr, String keys) {
        return encryptStr != null && encryptStr.length() * 4 / 3 >= 65535;
    }

    /**
     * Works in place and returns the same array. Each byte is XORed with the low 8 bits of key
     * char j, and j wraps back to 0, so key "ab" on three bytes uses a, b, a. An empty key throws
     * once data is non-empty.
     */
    public static byte[] xorBytes(byte[] data, String k) {
        int bytesLength = data.length;
        int keysLength = k.length();

        int i = 0;
        int j;
        for (j = 0; i < bytesLength; ++j) {
            if (j >= keysLength) {
                j = 0;
            }

            data[i] ^= k.charAt(j);
            ++i;
        }

        return data;
    }
}
