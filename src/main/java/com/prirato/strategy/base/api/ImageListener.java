/*
 * A success carries a Result; a failure carries a code and a message plus the Throwable behind it.
 */
package com.prirato.strategy.base.api;

import com.prirato.strategy.base.imageapi.Result;

/** Told once how an image request ended. */
public interface ImageListener {
    void onSuccess(Result result);

    void onFailed(int code, String message, Throwable throwable);
}
