/*
 * Adds nothing to BannerAdapter but a type to check: BannerAdCore keeps a created adapter only if
 * it is an instance of this class.
 */
package com.tornerel.ads.core.custom;

import android.content.Context;

import com.prirato.strategy.base.adapter2.BannerAdapter;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * What a network adapter for a banner ad extends (the line item's "class" names the subclass).
 */
public abstract class CustomBanner extends BannerAdapter {
    public CustomBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }
}
