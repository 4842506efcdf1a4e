/*
 * A type marker over InterstitialAdapter; a network adapter subclasses it and gets its context and
 * line item through this constructor.
 */
package com.tornerel.ads.core.custom;

import android.content.Context;

import com.prirato.strategy.base.adapter2.InterstitialAdapter;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * What a network adapter for an interstitial ad extends (the line item's "class" names the subclass).
 */
public abstract class CustomInterstitial extends InterstitialAdapter {
    public CustomInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }
}
