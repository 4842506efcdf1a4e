package com.tornerel.ads.core.api.ad.feedlist;

import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;

/**
 * What one feed ad holds.
 */
public class FeedData extends AdContentInfo {
}
