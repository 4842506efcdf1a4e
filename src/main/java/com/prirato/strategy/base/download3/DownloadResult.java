/*
 * Names the failure codes of downloads and turns each one into a fixed message for the exception.
 */
package com.prirato.strategy.base.download3;

/**
 * A download's failure code and its message.
 */
public class DownloadResult extends TaskException {
    public static final int NO_SOURCE = 0;
    public static final int HTTP_ERROR = 1;
    public static final int IO_ERROR = 2;
    public static final int CANCELLED = 3;
    public static final int CACHE_DISABLED = 12;
    public static final int TIMEOUT = 19;

    public DownloadResult(int code) {
        // The code-only form takes its message from errorMessage; the form with a cause passes the
        // cause on instead.
        super(code, errorMessage(code));
    }

    public DownloadResult(int code, Throwable cause) {
        super(code, cause);
    }

    public static String errorMessage(int code) {
        switch (code) {
            case NO_SOURCE:
                return "no source to download";
            case HTTP_ERROR:
                return "server refused the download";
            case IO_ERROR:
                return "download failed";
            case CANCELLED:
                return "download cancelled";
            case CACHE_DISABLED:
                return "cache disabled";
            case TIMEOUT:
                return "download timed out";
            default:
                // Codes not listed still get a message: 7 gives "download error 7".
                return "download error " + code;
        }
    }
}
