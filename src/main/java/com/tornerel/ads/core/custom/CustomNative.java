/*
 * A type marker over NativeAdapter; the constructor only passes the context and line item up to
 * it.
 */
package com.tornerel.ads.core.custom;

import android.content.Context;

import com.prirato.strategy.base.adapter2.NativeAdapter;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * What a network adapter for a native ad extends (the line item's "class" names the subclass).
 */
public abstract class CustomNative extends NativeAdapter {
    public CustomNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }
}
