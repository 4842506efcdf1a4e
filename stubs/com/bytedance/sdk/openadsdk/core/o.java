package com.bytedance.sdk.openadsdk.core;

/**
 * Stand-in for Pangle's internal component registry (the ad SDK is not rebuilt), as its report switch
 * (core.report.SdkSwitch) calls it: b() would start the SDK's reporting again, and the getters hand
 * out its running components, each stoppable through b(). No Pangle component runs in this app, so
 * b() has nothing to start and every getter gives null.
 */
public class o {

    /** One of the SDK's running components; b() stops it. */
    public interface Component {
        void b();
    }

    public static void b() {
    }

    public static Component c() {
        return null;
    }

    public static Component d() {
        return null;
    }

    public static Component e() {
        return null;
    }

    public static Component g() {
        return null;
    }

    public static Component i() {
        return null;
    }
}
