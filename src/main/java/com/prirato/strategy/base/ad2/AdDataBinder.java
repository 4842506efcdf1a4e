/*
 * Static checks on an ad's creative format string. Each check returns false for a null ad or a
 * null creative. Formats are compared exactly, so case matters.
 */
package com.prirato.strategy.base.ad2;

/**
 * Tells an ad's creative format (AdSettings.format) and so which view and trigger it binds to.
 */
public final class AdDataBinder {

    private static boolean isFormat(AdData ad, String format) {
        // Calling equals on the constant format means a null creative format gives false instead
        // of throwing.
        return ad != null && ad.getCreative() != null && format.equals(ad.getCreative().getFormat());
    }

    /** No ad, or an ad without a creative. */
    public static boolean isEmpty(AdData ad) {
        return ad == null || ad.getCreative() == null;
    }

    public static boolean isImage(AdData ad) {
        return isFormat(ad, "image");
    }

    public static boolean isVideo(AdData ad) {
        return isFormat(ad, "video");
    }

    public static boolean isVast(AdData ad) {
        return isFormat(ad, "vast");
    }

    public static boolean isJsTag(AdData ad) {
        return isFormat(ad, "jstag");
    }

    /** A creative shown in a web view (a JS tag or a web page): clicks come from the page. */
    public static boolean isWebAd(AdData ad) {
        return isJsTag(ad) || isFormat(ad, "web");
    }

    /** True: the web-click trigger; false: the action trigger. */
    public static boolean shouldInitTriggers(AdData ad) {
        // JS tag and web creatives get the web-click trigger. Every other format, and a null ad,
        // gets the action trigger.
        return isWebAd(ad);
    }
}
