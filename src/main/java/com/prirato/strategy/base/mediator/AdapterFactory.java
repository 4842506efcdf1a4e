/*
 * Builds one adapter per line item. AdapterResult carries either the adapter or an AdError, and
 * both public fields start null.
 */
package com.prirato.strategy.base.mediator;

import com.prirato.strategy.base.lineitem.LineItemConfig;
import com.tornerel.ads.core.api.listener.AdError;

/**
 * Makes a line item's network adapter (the loader's createAdapter); the result holds the adapter or why
 * there is none.
 */
public interface AdapterFactory<T> {

    AdapterResult<T> createAdapter(LineItemConfig lineItem);

    class AdapterResult<T> {
        public AdError error;
        public T adapter;
    }
}
