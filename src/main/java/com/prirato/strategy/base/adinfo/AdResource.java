/*
 * A public-field record of one ad unit. Fields default to null or 0, so a unit whose duration was
 * never set reads 0, not 1.
 */
package com.prirato.strategy.base.adinfo;

/**
 * One of a scene's ad units: the key the page names it by, its ad unit id (label), its ad type (order, the
 * AdsManager type), its layout resource name (url) and whether it is loaded as soon as the scene is (duration 1).
 */
public class AdResource {
    public String key;
    public String label;
    public int order;
    public String url;
    public int duration;

    public String getUrl() {
        return url;
    }
}
