/*
 * A type marker over AbstractRewardedAd; a network adapter subclasses it and gets its context and
 * line item through this constructor.
 */
package com.tornerel.ads.core.custom;

import android.content.Context;

import com.prirato.strategy.base.adapter2.AbstractRewardedAd;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * What a network adapter for a rewarded video ad extends (the line item's "class" names the subclass).
 */
public abstract class CustomRewardedVideo extends AbstractRewardedAd {
    public CustomRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }
}
