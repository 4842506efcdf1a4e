/*
 * Offers a static setLogLevel entry point taking an integer level; its body performs no action.
 */
package com.prirato.strategy.base.ad4;

public class AdUtil {
    public static void setLogLevel(int level) {
    }
}
