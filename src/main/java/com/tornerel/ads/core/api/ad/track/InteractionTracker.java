/*
 * Each trackImpression call creates its own ImpressionTracker on the view's context. When that
 * tracker records an impression, it is destroyed first and then the listener is told.
 */
package com.tornerel.ads.core.api.ad.track;

import android.view.View;
import android.view.ViewGroup;

import com.tornerel.ads.core.internal.impression.ImpressionTracker;
import com.tornerel.ads.core.internal.impression.SimpleImpressionInterface;

/**
 * Lets a network adapter learn when its own view makes an impression.
 */
public class InteractionTracker {

    public void trackImpression(ViewGroup view, final SimpleImpressionListener listener) {
        final ImpressionTracker tracker = new ImpressionTracker(view.getContext());
        tracker.track(view, new SimpleImpressionInterface() {
            @Override
            public void recordImpression(View view) {
                tracker.destroy();
                listener.onImpression();
            }
        });
    }
}
