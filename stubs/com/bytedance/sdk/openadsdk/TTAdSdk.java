package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for Pangle's SDK entry (an ad service, not rebuilt): it has nothing to initialise, so it
 * answers that its init has succeeded.
 */
public class TTAdSdk {
    public static boolean isInitSuccess() {
        return true;
    }
}
