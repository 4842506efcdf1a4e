/*
 * The field is volatile, so a reset on one thread is seen by readers on others.
 */
package com.prirato.strategy.base.embed;

/** The ad platform the embed reports were last read for; each launch starts it afresh. */
public class ConfigReader {
    public static volatile String platform;

    public static void resetPlatform() {
        platform = null;
    }
}
