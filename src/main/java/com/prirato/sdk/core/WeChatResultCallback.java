/*
 * status gives the outcome of the binding request, and reason gives text about it.
 */
package com.prirato.sdk.core;

public interface WeChatResultCallback {
    void onResult(boolean status, String reason);
}
