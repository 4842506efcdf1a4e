/*
 * The app answers genShareUrl with onResultForGen and shareContent with onResultForShare.
 */
package com.prirato.sdk;

/** What the app answers to a share: a generated URL (code 0 is success), or the share's outcome. */
public interface ShareResultCallback {
    void onResultForGen(String url, int code, String msg);

    void onResultForShare(int code, String msg);
}
