/*
 * The implementer keeps the recorded flag, which is set through setImpressionRecorded. The pixel
 * threshold is an Integer, so it can be null, while the other two thresholds cannot.
 */
package com.prirato.strategy.base.adaction;

import android.view.View;

/**
 * An ad view's impression rule for ViewabilityTracker: how long and how much of it must be seen
 * before recordImpression is called, and whether that has happened already.
 */
public interface ImpressionItem {
    int getMinTimeViewed();

    int getMinPercentageViewed();

    Integer getMinVisiblePx();

    void recordImpression(View view);

    void setImpressionRecorded();

    boolean isImpressionRecorded();
}
