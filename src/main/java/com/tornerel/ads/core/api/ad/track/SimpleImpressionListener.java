/*
 * A single-method callback used by InteractionTracker.trackImpression; it carries no view or data.
 */
package com.tornerel.ads.core.api.ad.track;

/**
 * Told once when a tracked view makes an impression.
 */
public interface SimpleImpressionListener {
    void onImpression();
}
