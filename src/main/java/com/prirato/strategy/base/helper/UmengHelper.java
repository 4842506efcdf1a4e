/*
 * Gives a fixed version string for this helper; nothing is queried at run time.
 */
package com.prirato.strategy.base.helper;

/**
 * Umeng's side of FenviTro: the SDK on the class path is the stand-in in stubs/.
 */
public class UmengHelper {

    public static String getSdkVersion() {
        return "stand-in";
    }
}
