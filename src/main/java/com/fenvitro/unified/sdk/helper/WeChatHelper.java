/*
 * Keeps the sign-in app id in a static field. A null or empty id is refused with
 * IllegalStateException before anything is stored, so an id set earlier survives a failed call.
 */
package com.fenvitro.unified.sdk.helper;

import android.content.Context;
import android.text.TextUtils;

/**
 * WeChat sign-in (a sign-in service; not rebuilt): a plain stand-in that keeps the app's WeChat app
 * id. No WeChat library is on the class path, so with no app id it fails the way a missing library
 * does.
 */
public class WeChatHelper {
    public static String appId;

    public static void init(Context context, String weChatAppId) {
        if (TextUtils.isEmpty(weChatAppId)) {
            throw new IllegalStateException("no WeChat app id");
        }
        appId = weChatAppId;
    }
}
