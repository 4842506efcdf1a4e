/*
 * Carries the values of one line-item level event, which EventReporter.reportLineItemEvent reads
 * through the getters. Callers chain setters on newBuilder() and call build(). The event keeps the
 * builder itself rather than a copy, so builder changes made after build() show up in the event.
 */
package com.prirato.strategy.base.event;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.SecondaryLineItem;
import com.prirato.strategy.base.lineitem.LineItemConfig;

public class LineItemEvent {

    public LineItemEventBuilder builder;

    public LineItemEvent(LineItemEventBuilder builder) {
        this.builder = builder;
    }

    public static LineItemEventBuilder newBuilder() {
        return new LineItemEventBuilder();
    }

    public LineItemConfig getLineItem() {
        return LineItemEventBuilder.getLineItem(builder);
    }

    public SecondaryLineItem getSecondaryLineItem() {
        return LineItemEventBuilder.getSecondaryLineItem(builder);
    }

    public int getEventId() {
        return LineItemEventBuilder.getEventId(builder);
    }

    public int getEventType() {
        return LineItemEventBuilder.getEventType(builder);
    }

    public String getRequestId() {
        return LineItemEventBuilder.getRequestId(builder);
    }

    public String getAdRequest() {
        return LineItemEventBuilder.getAdRequest(builder);
    }

    public AdError getError() {
        return LineItemEventBuilder.getError(builder);
    }

    /**
     * Reads the field directly, which returns the same value a static accessor would.
     */
    public long getDuration() {
        return builder.duration;
    }

    public int getFullscreenAdCount() {
        return LineItemEventBuilder.getFullscreenAdCount(builder);
    }

    /**
     * -1 means unset. The reporter writes "fdadi" only when the index is 0 or more and the count
     * is positive.
     */
    public int getFullscreenAdIndex() {
        return LineItemEventBuilder.getFullscreenAdIndex(builder);
    }

    /**
     * -1 means no explicit result, and the reporter then takes res from the error or uses 1.
     */
    public int getResult() {
        return LineItemEventBuilder.getResult(builder);
    }


    public String getScene() {
        // A null scene becomes an empty string, so callers never get null from this getter.
        return LineItemEventBuilder.getScene(builder) != null ? LineItemEventBuilder.getScene(builder) : "";
    }

    public static class LineItemEventBuilder {
        public LineItemConfig lineItem;
        public int eventType;
        public long duration;
        /**
         * Sent as "req" on every line-item event.
         */
        public String requestId;
        public AdError error;
        public int eventId;
        /**
         * Zero-based position among the fullscreen ads; -1 until it is set.
         */
        public int fullscreenAdIndex = -1;
        public int fullscreenAdCount;
        /**
         * -1 marks no explicit result; any value of 0 or more overrides the error mapping.
         */
        public int result = -1;
        public SecondaryLineItem secondaryLineItem;
        /**
         * Sent as "adreq" only for event types 3000 and 3001.
         */
        public String adRequest;
        public String scene;

        public LineItemEventBuilder() {
        }

        public static LineItemConfig getLineItem(LineItemEventBuilder builder) {
            return builder.lineItem;
        }

        public static SecondaryLineItem getSecondaryLineItem(LineItemEventBuilder builder) {
            return builder.secondaryLineItem;
        }

        public static int getEventId(LineItemEventBuilder builder) {
            return builder.eventId;
        }

        public static int getEventType(LineItemEventBuilder builder) {
            return builder.eventType;
        }

        public static String getRequestId(LineItemEventBuilder builder) {
            return builder.requestId;
        }

        public static String getAdRequest(LineItemEventBuilder builder) {
            return builder.adRequest;
        }

        public static AdError getError(LineItemEventBuilder builder) {
            return builder.error;
        }

        public static int getFullscreenAdCount(LineItemEventBuilder builder) {
            return builder.fullscreenAdCount;
        }

        public static int getFullscreenAdIndex(LineItemEventBuilder builder) {
            return builder.fullscreenAdIndex;
        }

        public static int getResult(LineItemEventBuilder builder) {
            return builder.result;
        }

        public static String getScene(LineItemEventBuilder builder) {
            return builder.scene;
        }

        public LineItemEventBuilder setLineItem(LineItemConfig lineItem) {
            this.lineItem = lineItem;
            return this;
        }

        public LineItemEventBuilder setEventType(int eventType) {
            this.eventType = eventType;
            return this;
        }

        public LineItemEventBuilder setFullscreenAdCount(int fullscreenAdCount) {
            this.fullscreenAdCount = fullscreenAdCount;
            return this;

        }

        public LineItemEventBuilder setFullscreenAdIndex(int fullscreenAdIndex) {
            this.fullscreenAdIndex = fullscreenAdIndex;
            return this;

        }


        public LineItemEventBuilder setResult(int result) {
            this.result = result;
            return this;
        }

        public LineItemEventBuilder setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
            this.secondaryLineItem = secondaryLineItem;
            return this;
        }

        public LineItemEventBuilder setAdRequest(String adRequest) {
            this.adRequest = adRequest;
            return this;
        }

        public LineItemEventBuilder setScene(String scene) {
            this.scene = scene;
            return this;
        }

        public LineItemEventBuilder setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public LineItemEventBuilder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public LineItemEventBuilder setError(AdError error) {
            this.error = error;
            return this;
        }

        public LineItemEventBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Wraps this builder without copying it, so a reused builder's later changes reach every
         * event built from it.
         */
        public LineItemEvent build() {
            return new LineItemEvent(this);
        }
    }
}
