/*
 * Constant parameter names. A value stored under one of them is found again only by reading with
 * the same constant.
 */
package com.prirato.strategy.base.constants;

/** The parameter keys an ad's reports carry (stats2.ReserveStats reads a reservation's params under them). */
public class AdKeys {
    public static final String KEY_PID = "pid";
    public static final String KEY_ADNET = "adnet";
    public static final String KEY_RID = "rid";
}
