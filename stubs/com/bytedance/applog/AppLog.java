// Stand-in for ByteDance AppLog (RangersAppLog analytics; the SDK is not on a public registry and its
// service is not rebuilt): init keeps the settings and tells the configured logger.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    public static boolean encryptAndCompress;
    public static InitConfig config;

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        if (initConfig.logger != null) {
            initConfig.logger.log("AppLog init: appId " + initConfig.appId + ", channel " + initConfig.channel, null);
        }
    }
}
