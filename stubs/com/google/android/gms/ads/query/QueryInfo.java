package com.google.android.gms.ads.query;

/**
 * Stand-in for Google Mobile Ads' query info: the signal string a pre-fetched ad was asked with.
 */
public class QueryInfo {
    private final String query;

    public QueryInfo(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
