/*
 * Immutable description read by HttpNetClient; headers and params may be null, which it treats as
 * none.
 */
package com.prirato.strategy.base.net;

import java.util.Map;

/** One image download: its URL, request headers and query parameters. */
public class NetRequest {
    public final String url;
    public final Map<String, String> headers;
    public final Map<String, String> params;

    public NetRequest(String url, Map<String, String> headers, Map<String, String> params) {
        this.url = url;
        this.headers = headers;
        this.params = params;
    }
}
