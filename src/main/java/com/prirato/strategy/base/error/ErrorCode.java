/*
 * Defines integer error codes, one band per failure kind: network 1000, negative file size 2000,
 * bad URL 3000, bad parameters 4000, and 5000 and 5001 for general and I/O exceptions.
 */
package com.prirato.strategy.base.error;

import android.text.TextUtils;

public class ErrorCode {

    public static final int NETWORK_ERROR_CODE = 1000;
    public static final int FILE_SIZE_ERROR_CODE = 2000;
    public static final int URL_INVALID_ERROR_CODE = 3000;
    public static final int PARAMS_ERROR_CODE = 4000;
    public static final int EXCEPTION_CODE = 5000;
    public static final int IO_EXCEPTION_CODE = 5001;
    /**
     * Assigned in the static block below; of the instances built there, it is the only one kept in
     * a field.
     */
    public static final ErrorCode PARAMS_ERROR;

    static {
        new ErrorCode(NETWORK_ERROR_CODE, "Network Error");
        //文件大小小于0
        new ErrorCode(FILE_SIZE_ERROR_CODE, "File size < 0");
        //url 不合法
        new ErrorCode(URL_INVALID_ERROR_CODE, "url error");
        PARAMS_ERROR = new ErrorCode(PARAMS_ERROR_CODE, "params error");
        new ErrorCode(EXCEPTION_CODE, "exception");
        new ErrorCode(IO_EXCEPTION_CODE, "io exception");
    }

    public ErrorCode(int code, String message) {
        // the message is only checked, not kept
        TextUtils.isEmpty(message);
    }
}
