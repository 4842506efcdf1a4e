/*
 * Abstract Fetcher that stores the status code passed at construction and returns it from
 * getStatusCode.
 */
package com.prirato.strategy.base.net;

public abstract class BaseFetcher implements Fetcher {

    public int statusCode;

    public BaseFetcher(int type, int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public int getStatusCode() {
        return this.statusCode;
    }
}
