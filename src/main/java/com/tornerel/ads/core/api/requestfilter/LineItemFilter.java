/*
 * Returns true to keep a line item in the waterfall and false to leave it out.
 */
package com.tornerel.ads.core.api.requestfilter;

import com.tornerel.ads.core.api.model.ILineItem;

/**
 * Narrows an ad unit's waterfall to the line items it accepts (a local test setting).
 */
public interface LineItemFilter {
    boolean accept(ILineItem lineItem);
}
