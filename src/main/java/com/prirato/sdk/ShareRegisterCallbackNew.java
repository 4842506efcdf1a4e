/*
 * The same hooks as ShareRegisterCallback, except that shareContent also receives the URL to share
 * beside the title, content and image bytes.
 */
package com.prirato.sdk;

import java.util.HashMap;

/** The app's share hooks, with the page's share URL handed on too. */
public interface ShareRegisterCallbackNew {
    void shareContent(String title, String content, String url, byte[] image, ShareResultCallback callback);

    void genShareUrl(String url, HashMap<String, Object> params, ShareResultCallback callback);
}
