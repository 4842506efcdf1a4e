// Stand-in for Umeng's analytics setup (the Umeng SDK is not on a public registry; its analytics
// service is not rebuilt): it keeps the app key and channel it is handed and logs each step.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static boolean logEnabled;
    public static String appKey;
    public static String channel;
    public static boolean initialized;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        log("preInit " + appKey + " / " + channel);
    }

    /**
     * Context and pushSecret go unused; Umeng's init starts its SDK on the context and uses
     * pushSecret for push.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        initialized = true;
        log("init " + appKey + " / " + channel + ", deviceType " + deviceType);
    }

    private static void log(String msg) {
        if (logEnabled) {
            Log.d("UMConfigure", msg);
        }
    }
}
