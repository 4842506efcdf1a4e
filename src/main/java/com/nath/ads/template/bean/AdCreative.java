/*
 * An immutable creative made through its nested Builder. Each setter stores one value and returns
 * the builder for chaining, and build copies every field into a new AdCreative. Fields never set
 * keep Java's defaults: adType is 0, rating is 0.0, voiceControl is false and the strings are
 * null. One builder can produce several creatives, and each build takes a snapshot, so later
 * setter calls leave creatives already built unchanged.
 */
package com.nath.ads.template.bean;

/**
 * The creative an express template renders: its ad type, texts, icon, call to action, voice
 * control, rating and click target, as express.AdCreativeFactory builds it.
 */
public class AdCreative {
    public final int adType;
    public final String title;
    public final String description;
    public final String iconUrl;
    public final String callToAction;
    public final boolean voiceControl;
    public final float rating;
    public final String target;

    /**
     * Private, so a creative can only come from Builder.build.
     */
    private AdCreative(Builder builder) {
        adType = builder.adType;
        title = builder.title;
        description = builder.description;
        iconUrl = builder.iconUrl;
        callToAction = builder.callToAction;
        voiceControl = builder.voiceControl;
        rating = builder.rating;
        target = builder.target;
    }

    public static class Builder {
        private int adType;
        private String title;
        private String description;
        private String iconUrl;
        private String callToAction;
        private boolean voiceControl;
        private float rating;
        private String target;

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder setCallToAction(String callToAction) {
            this.callToAction = callToAction;
            return this;
        }

        public Builder setVoiceControl(boolean voiceControl) {
            this.voiceControl = voiceControl;
            return this;
        }

        public Builder setRating(float rating) {
            this.rating = rating;
            return this;
        }

        public Builder setTarget(String target) {
            this.target = target;
            return this;
        }

        /**
         * Each call returns a new, separate creative.
         */
        public AdCreative build() {
            return new AdCreative(this);
        }
    }
}
