/*
 * A pair of callbacks that AdRequest.request invokes on its own calling thread, using one of the
 * two per request.
 */
package com.prirato.strategy.base.ad2;

/**
 * Hears how an AdRequest ended: the response body, or a failure category ("Network", "Server",
 * "BUILD", "UNKNOWN") with its message.
 */
public interface RequestListener {
    void onResponse(String response);

    void onFailure(String type, String errorMessage);
}
