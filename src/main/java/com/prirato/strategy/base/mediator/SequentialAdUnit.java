/*
 * Adds no behaviour to Mediator and only exposes its constructor. Its loading order is whatever
 * Mediator does with the unit's line items.
 */
package com.prirato.strategy.base.mediator;

import com.prirato.strategy.base.adapter2.AdAdapter;
import com.prirato.strategy.base.lineitem.AdUnit;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;

/**
 * The plain waterfall, line item after line item in the unit's order.
 */
public class SequentialAdUnit<T extends AdAdapter> extends Mediator<T> {
    public SequentialAdUnit(AdUnit adUnit, LineItemFilter lineItemFilter, AdapterFactory<T> adapterFactory) {
        super(adUnit, lineItemFilter, adapterFactory);
    }
}
