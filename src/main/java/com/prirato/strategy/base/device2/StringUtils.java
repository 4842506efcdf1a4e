/*
 * String helpers for locale-fixed formatting, random alphanumeric text, digit checks and compact
 * display of counts and prices. The case and formatting helpers pass Locale.US, so output does not
 * change with the device language. formatCount and formatPrice pick a K, M, B or T suffix by
 * magnitude, divide, round half-up through BigDecimal, and return a fallback string on bad input.
 */
package com.prirato.strategy.base.device2;

import android.text.TextUtils;

import com.prirato.strategy.base.util2.Logger2;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class StringUtils {
    public static String toLower(String str) {
        // Locale.US avoids locale-specific case mappings such as the Turkish dotless i.
        return str.toLowerCase(Locale.US);
    }

    public static String formatDecimal(String str, double x) {
        return new DecimalFormat(str, new DecimalFormatSymbols(Locale.US)).format(x);
    }

    public static String formatDate(String str, Date date) {
        return new SimpleDateFormat(str, Locale.US).format(date);
    }

    public static String format2(String str, Object... x) {
        return String.format(Locale.US, str, x);
    }

    public static byte[] toBytes(int n) {
        // Little-endian order, lowest byte first: 0x01020304 gives {4, 3, 2, 1}.
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[i] = (byte) n;
            n >>= 8;
        }
        return b;
    }

    public static String randomAlphanumeric(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        // Each character is drawn uniformly from the 62 in str; a length of zero or less gives an
        // empty string.
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(str.charAt(random.nextInt(str.length())));
        }
        return sb.toString();
    }

    /**
     * 正则方法：是否是数字
     */
    public static boolean isDigits(String msg) {
        // msg must be non-null because trim is called first. The pattern below also matches an
        // empty string, so this check is what rejects "" and blank input.
        if (TextUtils.isEmpty(msg.trim())) {
            return false;
        }
        String reg = "^[0-9]*$";
        return msg.matches(reg);
    }

    public static String toUpper(String str) {
        return str.toUpperCase(Locale.US);
    }

    public static String trimOrEmpty(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        } else {
            return msg.trim();
        }
    }

    /**
     * Shortens a digit-only count with a K/M/B/T suffix, one decimal place.
     */
    public static String formatCount(String count) {
        try {
            if (!isDigits(count)) {
                return "";
            }
            double c = Double.parseDouble(count);
            if (c <= 0) {
                return "";
            } else if (c > 0 && c < 1000) {
                // Counts from 1 to 999 are returned as given, leading zeros included, so "0999"
                // stays "0999".
                return count;
            } else if (c >= 1.0E3 && c <= 1.0E6) {
                // For example, 1234 becomes 1.234, which rounds to 1.2 and gives "1.2K"; 2000
                // gives "2.0K" because the double keeps one decimal.
                BigDecimal b = new BigDecimal(c / 1.0E3);
                return b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "K";
            } else if (c > 1.0E6 && c <= 1.0E9) {
                BigDecimal b = new BigDecimal(c / 1.0E6);
                return b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "M";
            } else if (c > 1.0E9 && c < 1.0E12) {
                BigDecimal b = new BigDecimal(c / 1.0E9);
                return b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "B";
            } else if (c > 1.0E12) {
                BigDecimal b = new BigDecimal(c / 1.0E12);
                return b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "T";
            } else {
                return "";
            }
        } catch (Exception e) {
            // A null count throws inside isDigits and lands here, so the method returns an empty
            // string.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Shortens a price with a K/M/B/T suffix, two decimal places; "Free" when not positive.
     */
    public static String formatPrice(String price) {
        try {
            // Unlike formatCount, any text Double.parseDouble accepts is allowed, including
            // decimals and signs. Null or unparsable input is caught below and yields "Free".
            double p = Double.parseDouble(price);
            if (p <= 0.0d) {
                return "Free";
            } else if (p > 0.0d && p < 1000.0d) {
                BigDecimal b = new BigDecimal(p);
                // Rounding to two places and then calling doubleValue drops trailing zeros: 5
                // gives "5.0" and 9.999 gives "10.0".
                return "" + b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            } else if (p >= 1000.0d && p <= 1.0E6d) {
                BigDecimal b = new BigDecimal(p / 1000.0d);
                // For example, 2500 becomes 2.5 and gives "2.5K".
                return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "K";
            } else if (p > 1.0E6d && p <= 1.0E9d) {
                BigDecimal b = new BigDecimal(p / 1000000.0d);
                return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "M";
            } else if (p > 1.0E9d && p < 1.0E12d) {
                BigDecimal b = new BigDecimal(p / 1.0E9d);
                return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "B";
            } else if (p > 1.0E12d) {
                BigDecimal b = new BigDecimal(p / 1.0E12d);
                return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "T";
            } else {
                // Reached by "NaN", which fails every comparison above.
                return "Free";
            }
        } catch (Exception e) {
            Logger2.warnTrace("StringUtils", e);
        }
        return "Free";
    }
}
