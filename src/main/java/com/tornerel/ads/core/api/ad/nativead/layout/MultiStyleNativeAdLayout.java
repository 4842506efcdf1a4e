/*
 * Maps each FeedType to one layout; setLayout replaces any earlier entry for the same type and
 * returns this for chaining.
 */
package com.tornerel.ads.core.api.ad.nativead.layout;

import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.model.ILineItem;

import java.util.HashMap;
import java.util.Map;

/**
 * One native layout per feed type.
 */
public class MultiStyleNativeAdLayout {
    private final Map<FeedType, NativeAdLayout> layouts = new HashMap<>();

    public MultiStyleNativeAdLayout setLayout(FeedType feedType, NativeAdLayout layout) {
        layouts.put(feedType, layout);
        return this;
    }

    public NativeAdLayout getLayout(FeedType feedType, ILineItem lineItem) {
        // The line item is not consulted, and an unmapped type gives null.
        return layouts.get(feedType);
    }
}
