/*
 * The callback for PriraTo.init: success without a value, or an error code with a message.
 */
package com.prirato.base;

public interface InitCallback {
    void onSuccess();

    void onFailed(int code, String msg);
}
