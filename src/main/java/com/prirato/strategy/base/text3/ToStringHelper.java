/*
 * Small StringBuilder helpers. newBuilder starts a builder with a string. appendAll appends a
 * string, a character and a string, and returns the same builder, so appendAll(sb, "key", '=',
 * "v") adds "key=v".
 */
package com.prirato.strategy.base.text3;

public class ToStringHelper {
    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder appendAll(StringBuilder sb, String str, char c, String str2) {
        sb.append(str);
        sb.append(c);
        sb.append(str2);
        return sb;
    }

}
