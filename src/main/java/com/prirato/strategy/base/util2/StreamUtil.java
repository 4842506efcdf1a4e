/*
 * Reads a whole character stream into one string in the given charset, logging and returning null
 * on failure.
 */
package com.prirato.strategy.base.util2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public final class StreamUtil
{
    /**
     * Lines are concatenated without their line breaks, e.g. "a\nb" becomes "ab". Any Exception or
     * Error is logged and yields null. The finally block closes the reader, which also closes the
     * passed stream.
     */
    public static String readStreamAsString(InputStream is, Charset charset) {
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is, charset);
            final StringBuilder sb = new StringBuilder();
            final BufferedReader bufferedReader = new BufferedReader(isr);
            for (String readLine = bufferedReader.readLine(); readLine != null; readLine = bufferedReader.readLine()) {
                sb.append(readLine);
            }
            return sb.toString();
        }
        catch (Exception | Error ex) {
            Logger2.error("InputStreamUtil", ex.toString());
            ex.printStackTrace();
            return null;
        }
        finally {
            if (isr != null) {
                try {
                    isr.close();
                }
                catch (IOException ex3) {
                    ex3.printStackTrace();
                }
            }
        }
        
    }
}
