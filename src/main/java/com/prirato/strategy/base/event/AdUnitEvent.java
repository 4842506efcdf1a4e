/*
 * Carries the values of one ad-unit level event, which EventReporter.reportAdUnitEvent reads
 * through the getters to build its JSON. Callers chain setters on newBuilder() and finish with
 * build(). The event holds the builder itself as its storage, not a copy, so setting a field on
 * the builder after build() also changes what the built event returns.
 */
package com.prirato.strategy.base.event;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.SecondaryLineItem;
import com.prirato.strategy.base.lineitem.AdUnit;
import com.prirato.strategy.base.lineitem.LineItemConfig;

public class AdUnitEvent {

    /**
     * Every getter reads straight from this builder's fields.
     */
    public AdUnitEventBuilder builder;

    public AdUnitEvent(AdUnitEventBuilder builder) {
        this.builder = builder;
    }

    public static AdUnitEventBuilder newBuilder() {
        return new AdUnitEventBuilder();
    }

    public AdUnit getAd() {
        return AdUnitEventBuilder.getAd(builder);
    }

    public int getEventId() {
        return AdUnitEventBuilder.getEventId(builder);
    }

    public int getEventType() {
        return AdUnitEventBuilder.getEventType(builder);
    }

    public AdError getError() {
        return AdUnitEventBuilder.getError(builder);
    }

    /**
     * Only a positive duration is reported, as a string under props "duration".
     */
    public long getDuration() {
        return AdUnitEventBuilder.getDuration(builder);
    }

    /**
     * 0 means no count; the reporter writes "fdadc" only for a positive value.
     */
    public int getFullscreenAdCount() {
        return AdUnitEventBuilder.getFullscreenAdCount(builder);
    }

    /**
     * Returns -1 when never set. The reporter treats any negative value as unset and then takes
     * res from the error, or uses 1.
     */
    public int getResult() {
        return AdUnitEventBuilder.getResult(builder);
    }

    public String getMessage() {
        return AdUnitEventBuilder.getMessage(builder);
    }

    public LineItemConfig getLineItem() {
        return AdUnitEventBuilder.getLineItem(builder);
    }

    public SecondaryLineItem getSecondaryLineItem() {
        return AdUnitEventBuilder.getSecondaryLineItem(builder);
    }

    /**
     * A null or empty scene is left out of the JSON; otherwise it is sent as "sc".
     */
    public String getScene() {
        return AdUnitEventBuilder.getScene(builder);
    }

    /**
     * Fluent setters each return this so calls chain. Every field starts at the Java default
     * except result, which starts at -1.
     */
    public static class AdUnitEventBuilder {
        public AdUnit ad;
        public int eventType;
        /**
         * -1 means no explicit result; any value of 0 or more overrides the error-derived res in
         * the reporter.
         */
        public int result = -1;
        public int fullscreenAdCount;
        /**
         * Sent as "eid" only when greater than 0. This is separate from eventType, which becomes
         * "neid" and picks the tracker's event name.
         */
        public int eventId;
        public String scene;
        public AdError error;
        public long duration;
        public String message;
        public LineItemConfig lineItem;
        public SecondaryLineItem secondaryLineItem;

        public AdUnitEventBuilder() {}

        /**
         * These static accessors take the builder explicitly; the AdUnitEvent getters above call
         * them.
         */
        public static AdUnit getAd(AdUnitEventBuilder builder) {
            return builder.ad;
        }

        public static int getEventId(AdUnitEventBuilder builder) {
            return builder.eventId;
        }

        public static int getEventType(AdUnitEventBuilder builder) {
            return builder.eventType;
        }

        public static AdError getError(AdUnitEventBuilder builder) {
            return builder.error;
        }

        public static long getDuration(AdUnitEventBuilder builder) {
            return builder.duration;
        }

        public static int getFullscreenAdCount(AdUnitEventBuilder builder) {
            return builder.fullscreenAdCount;
        }

        public static int getResult(AdUnitEventBuilder builder) {
            return builder.result;
        }

        public static String getMessage(AdUnitEventBuilder builder) {
            return builder.message;
        }

        public static LineItemConfig getLineItem(AdUnitEventBuilder builder) {
            return builder.lineItem;
        }

        public static SecondaryLineItem getSecondaryLineItem(AdUnitEventBuilder builder) {
            return builder.secondaryLineItem;
        }

        public static String getScene(AdUnitEventBuilder builder) {
            return builder.scene;
        }

        public AdUnitEventBuilder setAd(AdUnit adUnit) {
            this.ad = adUnit;
            return this;
        }

        public AdUnitEventBuilder setEventType(int eventType) {
            this.eventType = eventType;
            return this;
        }

        public AdUnitEventBuilder setFullscreenAdCount(int fullscreenAdCount) {
            this.fullscreenAdCount = fullscreenAdCount;
            return this;

        }

        public AdUnitEventBuilder setResult(int result) {
            this.result = result;
            return this;
        }

        public AdUnitEventBuilder setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public AdUnitEventBuilder setScene(String scene) {
            this.scene = scene;
            return this;
        }

        public AdUnitEventBuilder setError(AdError error) {
            this.error = error;
            return this;
        }

        public AdUnitEventBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public AdUnitEventBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AdUnitEventBuilder setLineItem(LineItemConfig lineItem) {
            this.lineItem = lineItem;
            return this;
        }

        public AdUnitEventBuilder setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
            this.secondaryLineItem = secondaryLineItem;
            return this;
        }

        /**
         * Wraps this builder without copying it. Two build() calls on one builder give two events
         * that share the same fields.
         */
        public AdUnitEvent build() {
            return new AdUnitEvent(this);
        }
    }
}
