/*
 * Adds no behaviour: the constructor passes the context to NativeStrategy, which does the loading
 * and showing.
 */
package com.tornerel.ads.core.api.ad.nativead;

import android.content.Context;

import com.prirato.strategy.base.adapter.NativeStrategy;

/**
 * The public native ad: its loader (adapter.NativeStrategy) under the API's name.
 */
public class NativeAd extends NativeStrategy {
    public NativeAd(Context context) {
        super(context);
    }
}
