package com.google.android.gms.ads.query;

/**
 * Stand-in for Google Mobile Ads' ad info: a pre-fetched ad's query info and its ad string.
 */
public class AdInfo {
    private final QueryInfo queryInfo;
    private final String adString;

    public AdInfo(QueryInfo queryInfo, String adString) {
        this.queryInfo = queryInfo;
        this.adString = adString;
    }

    public QueryInfo getQueryInfo() {
        return queryInfo;
    }

    public String getAdString() {
        return adString;
    }
}
