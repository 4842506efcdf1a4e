/*
 * Joins two strings, or starts a builder seeded with one string.
 */
package com.prirato.strategy.base.text2;

public class StringUtils {
    public static String concat(String a, String b) {
        return a + b;
    }

    public static StringBuilder toBuilder(String a) {
        return new StringBuilder().append(a);
    }
}
