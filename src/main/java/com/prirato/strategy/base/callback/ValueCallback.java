/*
 * Callback that delivers one int result through onResult; the caller supplies the implementation.
 */
package com.prirato.strategy.base.callback;

public interface ValueCallback {

    void onResult(int value);
}
