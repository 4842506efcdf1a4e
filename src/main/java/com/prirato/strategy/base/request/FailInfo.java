/*
 * Value object recording a failed request's code, message and cause.
 */
package com.prirato.strategy.base.request;

/** Why an image request failed: the failure code, its message and cause. */
public class FailInfo {
    public final int code;
    public final String message;
    public final Throwable throwable;

    public FailInfo(int code, String message, Throwable throwable) {
        this.code = code;
        this.message = message;
        this.throwable = throwable;
    }
}
