/*
 * Mutable per-event record that a caller starts with create(), fills through chained setters
 * returning this, and passes to one of the tracker's methods; the fields are public too. Only the
 * fields an event needs get set, and the rest stay null, 0 or -1. toString builds the logged text
 * and leaves out what is unset.
 */
package com.tornerel.ads.core.api.tracker;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.model.SecondaryLineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;

/**
 * One line-item event's details for TorneRelAdsTracker.
 */
public class InnerTrackItem {
    public ILineItem lineItem;
    public SecondaryLineItem secondaryLineItem;
    public String lineItemRequestId;
    public String adUnitRequestId;
    public long duration;
    public AdContentInfo adContentInfo;
    public String sceneId;
    /**
     * -1 means the event has no feed position; toString prints the index only when it is 0 or
     * more.
     */
    public int feedIndex = -1;
    public AdError adError;

    public static InnerTrackItem create() {
        return new InnerTrackItem();
    }

    public InnerTrackItem setLineItem(ILineItem lineItem) {
        this.lineItem = lineItem;
        return this;
    }

    public InnerTrackItem setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
        this.secondaryLineItem = secondaryLineItem;
        return this;
    }

    public InnerTrackItem setLineItemRequestId(String lineItemRequestId) {
        this.lineItemRequestId = lineItemRequestId;
        return this;
    }

    public InnerTrackItem setAdUnitRequestId(String adUnitRequestId) {
        this.adUnitRequestId = adUnitRequestId;
        return this;
    }

    public InnerTrackItem setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public InnerTrackItem setAdContentInfo(AdContentInfo adContentInfo) {
        this.adContentInfo = adContentInfo;
        return this;
    }

    public InnerTrackItem setSceneId(String sceneId) {
        this.sceneId = sceneId;
        return this;
    }

    public InnerTrackItem setFeedIndex(int feedIndex) {
        this.feedIndex = feedIndex;
        return this;
    }

    public InnerTrackItem setAdError(AdError adError) {
        this.adError = adError;
        return this;
    }

    @Override
    public String toString() {
        // A line item named "a" with request id "r1", duration 0 and no scene, index or error logs
        // as "lineItem=a, lineItemRequestId=r1", and a null line item prints "lineItem=null";
        // secondaryLineItem, adUnitRequestId and adContentInfo are not printed.
        return "lineItem=" + (lineItem != null ? lineItem.getName() : null) + ", lineItemRequestId=" + lineItemRequestId
                + (sceneId != null ? ", scene=" + sceneId : "") + (duration > 0 ? ", duration=" + duration : "")
                + (feedIndex >= 0 ? ", feedIndex=" + feedIndex : "") + (adError != null ? ", error=" + adError.getMessage() : "");
    }
}
