/*
 * The app reports the binding's outcome by calling onResult on the callback it is given.
 */
package com.prirato.sdk.core;

/** The app's WeChat binding: an H5 page asks for it, the app answers through the result callback. */
public interface WeChatRegisterCallback {
    void registerWeChat(WeChatResultCallback callback);
}
