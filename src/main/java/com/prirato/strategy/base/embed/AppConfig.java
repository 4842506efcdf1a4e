/*
 * Process-wide static switches and times for the embed SDK. Every reader sees the same values. The
 * fields are not volatile, and nothing here synchronizes them.
 */
package com.prirato.strategy.base.embed;

/**
 * The embed SDK's switches, set through EmbedSDK's enable and set methods, and the times it keeps.
 */
public class AppConfig {
    /**
     * Every switch defaults to off until it is set.
     */
    public static boolean debugMode = false;
    public static boolean eventExpiredEnabled = false;
    public static boolean blackListEnabled = false;
    public static boolean whiteListEnabled = false;
    public static boolean umengEnabled = false;
    public static boolean facebookEnabled = false;
    public static boolean appsFlyerEnabled = false;
    public static boolean fireBaseEnabled = false;
    public static boolean goEventEnabled = false;
    public static long refreshConfigTimeUnit;
    public static long expiredTimeUnit;
    public static String eventExpiredConfigUrl;
    public static long eventExpiredDate;
    public static long firstInstallTimestamp;
    /** An ad shown for less than this (ms) is reported as an interrupted show. */
    public static long showDurationLimit = 10000L;
    /** An ad clicked within this (ms) of its show is reported as an early click. */
    public static long earlyClickLimit = 3000L;

    /**
     * A show lasting 8000 ms is below the 10000 ms default, so it counts as interrupted.
     */
    public static long getShowDurationLimit() {
        return showDurationLimit;
    }

    /**
     * A click at 2000 ms after the show is within the 3000 ms default, so it counts as early.
     */
    public static long getEarlyClickLimit() {
        return earlyClickLimit;
    }
}
