/*
 * Checked exception that pairs an integer code with either a detail message or a wrapped cause;
 * the code is a public field, also exposed by getCode.
 */
package com.prirato.strategy.base.download3;

/**
 * Task exception, decorate other exception with code integer.
 */
public class TaskException extends Exception {

    public int code;

    public TaskException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public TaskException(int code, Throwable throwable) {
        super(throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // With the cause constructor, this message is the cause's toString, so msg shows the
        // wrapped exception.
        String msg = getLocalizedMessage();
        return getClass().getName() + ": [ code = " + code + ", msg = " + msg + "]";
    }

}
