/*
 * In code identical to a bare Mediator with nothing overridden. Any priority or timeout handling
 * comes from Mediator and the AdUnit passed in.
 */
package com.prirato.strategy.base.mediator;

import com.prirato.strategy.base.adapter2.AdAdapter;
import com.prirato.strategy.base.lineitem.AdUnit;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;

/**
 * The worth-first waterfall (load mode "worth_first"): the mediator with the unit's own priority and
 * timeouts.
 */
public class TimeoutAdUnit<T extends AdAdapter> extends Mediator<T> {
    public TimeoutAdUnit(AdUnit adUnit, LineItemFilter lineItemFilter, AdapterFactory<T> adapterFactory) {
        super(adUnit, lineItemFilter, adapterFactory);
    }
}
