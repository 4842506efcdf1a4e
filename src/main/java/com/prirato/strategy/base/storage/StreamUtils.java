/*
 * Reads a whole InputStream as text in the given charset, line by line, and returns it; any
 * exception or error is printed and yields null.
 */
package com.prirato.strategy.base.storage;

import com.prirato.strategy.base.strings.StringLookup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public class StreamUtils {
    static {
        StringLookup.getString1();
    }

    public static String readStream(InputStream is, Charset charset) {
        Reader reader = null;

        try {
            StringBuilder sb = new StringBuilder();
            reader = new InputStreamReader(is, charset);
            BufferedReader bufferedReader = new BufferedReader(reader);
            // readLine drops line terminators, so "a\nb" comes back as "ab".
            String str = bufferedReader.readLine();
            while (str != null) {
                sb.append(str);
                str = bufferedReader.readLine();
            }
            return sb.toString();
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the wrapped InputStream, so the caller's stream
            // cannot be reused afterwards.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when reading threw.
        return null;
    }
}
