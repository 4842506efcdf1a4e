/*
 * Resolves the browser user agent once per process and caches it in a static field. It uses the
 * WebView default where available and the JVM's http.agent property otherwise.
 */
package com.prirato.strategy.base.util2;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 获取UserAgent
 */

public class UserAgentProvider {

    /**
     * Read once at class load. It is the fallback when the WebView route fails or cannot run.
     */
    public static String systemUserAgent = System.getProperty("http.agent");

    public static String userAgent;

    /**
     * Double-checked caching on the class lock, so after the first success the cached value
     * returns without locking. On API 17 and above, WebSettings.getDefaultUserAgent supplies the
     * string. Below that, a WebView is created only on the main thread, and other threads get the
     * http.agent value. Any exception also falls back to that value. If the fallback is null,
     * userAgent stays null and the next call tries again.
     */
    public static String getUserAgent(Context context) {
        if (userAgent == null) {
            synchronized (UserAgentProvider.class) {
                if (userAgent == null) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            userAgent = WebSettings.getDefaultUserAgent(context);
                        } else {
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                userAgent = new WebView(context).getSettings().getUserAgentString();
                            } else {
                                userAgent = systemUserAgent;
                            }
                        }
                    } catch (Exception e) {
                        userAgent = systemUserAgent;
                    }
                }
            }
        }
        return userAgent;
    }

}
