/*
 * A mutable record of one ad answer that also carries strategy response data through its
 * StrategyResponse base. All fields are public and set by whoever parses the answer, so every
 * field except the two tracker lists may be null.
 */
package com.prirato.strategy.base.admodel;

import com.prirato.strategy.base.content.AdContent;
import com.prirato.strategy.base.response.StrategyResponse;

import java.util.ArrayList;

/**
 * One ad the ad network answered with, as its views, click handlers and event reports read it:
 * ids (ad, creative, seat, tag, template, renderer version), the click URL, the show and click
 * trackers, its image size or content, and its call to action. Its strategy comes with it, as a
 * strategy response's data (what StrategyUtils.loadConfig reads).
 */
public class AdRequestParams extends StrategyResponse {
    public String url;
    public String adId;
    public String creativeId;
    public String seat;
    public String tagId;
    public String templateId;
    public String rendererVersion;
    public ImageSize imageSize;
    public AdContent content;
    /**
     * These lists start empty rather than null, so an ad with no trackers can still be iterated
     * and added to.
     */
    public ArrayList<String> clickUrls = new ArrayList<>();
    public ArrayList<String> showUrls = new ArrayList<>();
    public String iconUrl;
    public String callToAction;
    public String target;

    /** An image ad's size in dp. */
    public static class ImageSize {
        /**
         * Plain dp values kept as given; nothing here checks that they are positive.
         */
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
