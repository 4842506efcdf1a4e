/*
 * Adds no behaviour: the constructor only hands the context to FeedListAdapter, which does the
 * loading.
 */
package com.tornerel.ads.core.api.ad.feedlist;

import android.content.Context;

import com.prirato.strategy.base.adapter.FeedListAdapter;

/**
 * The public feed list: its loader (adapter.FeedListAdapter) under the API's name.
 */
public class FeedList extends FeedListAdapter {
    public FeedList(Context context) {
        super(context);
    }
}
