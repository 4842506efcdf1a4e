/*
 * A type marker over NativeFeedLoader that keeps its type parameter T; the constructor only passes
 * the context and line item up.
 */
package com.tornerel.ads.core.custom;

import android.content.Context;

import com.prirato.strategy.base.adapter2.NativeFeedLoader;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * What a network adapter for a feed list extends (the line item's "class" names the subclass).
 */
public abstract class CustomFeedList<T> extends NativeFeedLoader<T> {
    public CustomFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }
}
