/*
 * Mutable holder of one ad unit's load outcome, filled by chained setters that each return this
 * and then passed whole to trackAdUnitLoaded. The fields are public as well, so they may be set or
 * read directly.
 */
package com.tornerel.ads.core.api.tracker;

import com.tornerel.ads.core.api.model.IAdUnit;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.model.SecondaryLineItem;

/**
 * An ad unit's load result for TorneRelAdsTracker.
 */
public class InnerTrackAdUnitItem {
    public IAdUnit adUnit;
    public ILineItem lineItem;
    public SecondaryLineItem secondaryLineItem;
    /**
     * Load time as the caller measured it; 0 until set.
     */
    public long loadSpentTime;

    public InnerTrackAdUnitItem setAdUnit(IAdUnit adUnit) {
        this.adUnit = adUnit;
        return this;
    }

    public InnerTrackAdUnitItem setLineItem(ILineItem lineItem) {
        this.lineItem = lineItem;
        return this;
    }

    public InnerTrackAdUnitItem setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
        this.secondaryLineItem = secondaryLineItem;
        return this;
    }

    public InnerTrackAdUnitItem setLoadSpentTime(long loadSpentTime) {
        this.loadSpentTime = loadSpentTime;
        return this;
    }
}
