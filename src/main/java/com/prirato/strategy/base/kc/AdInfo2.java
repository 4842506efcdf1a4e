/*
 * Immutable holder of the AdMob QueryInfo that a pre-fetched ad was requested with, exposed both
 * as a field and through a getter.
 */
package com.prirato.strategy.base.kc;

import com.google.android.gms.ads.query.QueryInfo;

/**
 * What a placement's pre-fetched AdMob ad was asked with: its query info.
 */
public class AdInfo2 {
    public final QueryInfo queryInfo;

    public AdInfo2(QueryInfo queryInfo) {
        this.queryInfo = queryInfo;
    }

    public QueryInfo getQueryInfo() {
        return queryInfo;
    }
}
