/*
 * Compresses a string with gzip after encoding it in a named charset.
 */
package com.prirato.strategy.base.storage;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public class StringEncoder {
    // Gzip-compresses the string encoded with the given charset; null on empty input or failure
    public static byte[] gzipCompress(String string, String format) {
        byte[] bytes = null;
        if (string != null && string.length() != 0) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                GZIPOutputStream out = new GZIPOutputStream(bos);
                // An unknown charset name throws, is caught below, and leaves the result null.
                out.write(string.getBytes(format));
                // close writes the gzip trailer and flushes the remaining compressed data, so it
                // must come before toByteArray or the output would be truncated.
                out.close();
                bytes = bos.toByteArray();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        return bytes;
    }
}
