/*
 * Text checks for time stamps like "01:02:03.456" and percentages like "50%", a parser that turns
 * such time stamps into milliseconds, and a helper that reads a stream fully into a string. The
 * two patterns compile once in the static block and are shared by the is…Format checks.
 */
package com.prirato.strategy.base.util2;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public final class PatternUtil
{
    public static Pattern PERCENT_PATTERN;
    public static Pattern TIME_PATTERN;

    static {
        // The format checks use matches(), which must cover the whole string, so "1:02:03" with a
        // one-digit hour fails.
        PatternUtil.TIME_PATTERN = Pattern.compile("\\d{2}:\\d{2}:\\d{2}(.\\d{3})?");
        // Accepts 0 to 99 or 100 followed by %, e.g. "7%" and "100%". "101%" fails.
        PatternUtil.PERCENT_PATTERN = Pattern.compile("((\\d{1,2})|(100))%");
    }

    /**
     * Reads in 4 KB chunks until read returns -1, then closes the stream and decodes with the
     * platform default charset. IOException from read propagates.
     */
    public static String readAll(final InputStream inputStream) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] b = new byte[4096];
        for (int read = 0; read != -1; read = inputStream.read(b)) {
            out.write(b, 0, read);
        }
        inputStream.close();
        return out.toString();
    }

    public static boolean isTimeFormat(final String input) {
        return !TextUtils.isEmpty(input) && PatternUtil.TIME_PATTERN.matcher(input).matches();
    }

    @Nullable
    public static Integer parseTimeToMillis(@Nullable String s) {
        if (s == null) {
            return null;
        }
        String[] parts = s.split(":");
        if (parts.length != 3) {
            return null;
        }
        // Hours and minutes parse as integers and seconds as a float. For example, "01:02:03.5"
        // gives 3600000 + 120000 + 3500 = 3723500. Non-numeric parts throw NumberFormatException,
        // and any count of fields other than three gives null.
        return Integer.parseInt(parts[0]) * 60 * 60 * 1000 + Integer.parseInt(parts[1]) * 60 * 1000 + (int)(Float.parseFloat(parts[2]) * 1000.0f);
    }

    public static boolean isPercentFormat(final String input) {
        return !TextUtils.isEmpty(input) && PatternUtil.PERCENT_PATTERN.matcher(input).matches();
    }
}
