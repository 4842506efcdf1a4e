/*
 * Wraps the viewability tracker for the ads SDK: track hands a view and its
 * SimpleImpressionInterface to trackView, and destroy ends tracking through stop.
 */
package com.tornerel.ads.core.internal.impression;

import android.content.Context;
import android.view.View;

import com.prirato.strategy.base.adaction.ViewabilityTracker;

/**
 * The ads SDK's impression tracker: adaction's ViewabilityTracker under the SDK's names.
 */
public class ImpressionTracker extends ViewabilityTracker {
    private boolean innerAdapter;

    public ImpressionTracker(Context context) {
        super(context);
    }

    /**
     * Marks a tracker that one of the SDK's own adapters runs.
     */
    public void setIsInnerAdapter(boolean innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    /**
     * The impression item supplies the visibility thresholds and does its own recording; this
     * method only passes both through.
     */
    public void track(View view, SimpleImpressionInterface impression) {
        trackView(view, impression);
    }

    public void destroy() {
        stop();
    }
}
