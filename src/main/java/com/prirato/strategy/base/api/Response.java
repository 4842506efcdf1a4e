/*
 * An answer whose fields are all final and set once by the constructor, read through plain
 * getters. body is typed Object, so callers must check whether it holds bytes or an exception
 * before using it. extra is passed through untouched.
 */
package com.prirato.strategy.base.api;

import java.util.Map;

/** The answer of a NetClient: status code and message, body (bytes, or the exception of a failed read), headers. */
public class Response {
    public final int code;
    public final String message;
    public final Object body;
    public final Map<String, String> headers;
    public final Object extra;

    public Response(int code, String message, Object body, Map<String, String> headers, Object extra) {
        this.code = code;
        this.message = message;
        this.body = body;
        this.headers = headers;
        this.extra = extra;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Object getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        // Shows only the code and message; body, headers and extra are left out, so logging a
        // Response never prints body bytes.
        return "Response{code=" + code + ", message=" + message + "}";
    }
}
