package com.prirato.base;

/** The answer of an SDK call: the value, or the server's (or the SDK's) error code and message. */
public interface CommonCallback<T> {
    void onSuccess(T t);

    void onFailed(int code, String msg);
}
