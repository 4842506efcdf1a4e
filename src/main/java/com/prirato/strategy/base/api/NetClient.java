/*
 * execute either returns a Response for the request or throws IOException, so callers handle both.
 */
package com.prirato.strategy.base.api;

import com.prirato.strategy.base.net.NetRequest;

import java.io.IOException;

/** Fetches the bytes of an image request (steps/NetRequestStep). */
public interface NetClient {
    Response execute(NetRequest request) throws IOException;
}
