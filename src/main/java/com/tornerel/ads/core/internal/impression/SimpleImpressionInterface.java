/*
 * Fixes the viewability thresholds for an impression item so that subclasses only implement
 * recordImpression. The thresholds are 1000 ms at 50 percent visible, with no minimum pixel count.
 * A flag marks the impression as recorded.
 */
package com.tornerel.ads.core.internal.impression;

import android.view.View;

import com.prirato.strategy.base.adaction.ImpressionItem;

/**
 * An impression to record once a view has been half visible for a second; callers say only what
 * recording does.
 */
public abstract class SimpleImpressionInterface implements ImpressionItem {
    /**
     * Once set, this stays true; no method here clears it.
     */
    private boolean impressionRecorded;

    @Override
    public abstract void recordImpression(View view);

    @Override
    public int getMinTimeViewed() {
        return 1000;
    }

    @Override
    public int getMinPercentageViewed() {
        return 50;
    }

    @Override
    public Integer getMinVisiblePx() {
        return null;
    }

    @Override
    public void setImpressionRecorded() {
        impressionRecorded = true;
    }

    @Override
    public boolean isImpressionRecorded() {
        return impressionRecorded;
    }
}
