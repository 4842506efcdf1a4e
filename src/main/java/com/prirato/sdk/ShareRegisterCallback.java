/*
 * The app implements these hooks, and each call carries the ShareResultCallback that the app must
 * answer.
 */
package com.prirato.sdk;

import java.util.HashMap;

/** The app's share hooks an H5 scene calls: share content, and make a share URL. */
public interface ShareRegisterCallback {
    void shareContent(String title, String content, byte[] image, ShareResultCallback callback);

    void genShareUrl(String url, HashMap<String, Object> params, ShareResultCallback callback);
}
