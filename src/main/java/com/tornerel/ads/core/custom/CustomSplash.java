/*
 * A type marker over AbstractSplashAd; the constructor only passes the context and line item up to
 * it.
 */
package com.tornerel.ads.core.custom;

import android.content.Context;

import com.prirato.strategy.base.adapter2.AbstractSplashAd;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * What a network adapter for a splash ad extends (the line item's "class" names the subclass).
 */
public abstract class CustomSplash extends AbstractSplashAd {
    public CustomSplash(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }
}
