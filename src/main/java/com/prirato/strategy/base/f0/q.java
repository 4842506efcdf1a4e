package com.prirato.strategy.base.f0;

/** Why a load failed, as a request listener is told: the loader's failure code and message, and its cause. */
public class q extends Exception {
    public final int code;

    public q(int code, String message, Throwable cause) {
        super(code + " " + message, cause);
        this.code = code;
    }
}
