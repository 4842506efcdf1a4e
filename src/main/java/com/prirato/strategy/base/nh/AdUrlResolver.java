/*
 * Picks one media URL from an ad's creative, preferring video unless the caller asks for the
 * image.
 */
package com.prirato.strategy.base.nh;

import android.text.TextUtils;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad2.AdSettings;

/**
 * The media URL an ad's creative is shown from (what SourceDownloadUtils checks and downloads):
 * its video when it has one, else its image.
 */
public final class AdUrlResolver {

    public static String resolveUrl(AdData data) {
        return resolveSourceUrl(data, false);
    }

    /** With imageOnly, the image URL even where the creative has a video. Null without a creative. */
    public static String resolveSourceUrl(AdData data, boolean imageOnly) {
        // A null ad and an ad without a creative both give null, so callers need no separate null
        // check on data.
        AdSettings creative = data == null ? null : data.getCreative();
        if (creative == null) {
            return null;
        }
        // An empty video URL counts as none. With videoUrl "" and an image URL set, the image URL
        // is returned, and that can itself be null or empty.
        if (!imageOnly && !TextUtils.isEmpty(creative.getVideoUrl())) {
            return creative.getVideoUrl();
        }
        return creative.getImageUrl();
    }
}
