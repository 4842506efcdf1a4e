/*
 * Wraps a parsed line item, plus an optional secondary line item, as one ILineItem. A caller sets
 * both on the builder and calls build(). The result forwards every ILineItem call to the wrapped
 * LineItemConfig, except getSecondaryLineItem, which answers the secondary given to the builder.
 * The wrapper holds a reference to that LineItemConfig, so updateEcpm and enableEventTrack act on
 * the same object that other holders share.
 */
package com.prirato.strategy.base.lineitem;

import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.IAdUnit;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.model.SecondaryLineItem;

import java.util.Map;

/**
 * Builds the line item an app's listener is handed: the served line item with the network that
 * actually filled the ad (its secondary line item).
 */
public class CallbackLineItemFactory {

    public static CallbackLineItemBuilder newBuilder() {
        return new CallbackLineItemBuilder();
    }

    /**
     * The builder can be reused: each build() makes a new wrapper from the current fields, so
     * setting another line item afterward leaves a wrapper already built unchanged.
     */
    public static class CallbackLineItemBuilder {
        private LineItemConfig lineItem;
        private SecondaryLineItem secondaryLineItem;

        public CallbackLineItemBuilder setLineItem(LineItemConfig lineItem) {
            this.lineItem = lineItem;
            return this;
        }

        /**
         * Optional; left unset, the built item answers null from getSecondaryLineItem.
         */
        public CallbackLineItemBuilder setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
            this.secondaryLineItem = secondaryLineItem;
            return this;
        }

        /**
         * Null without a line item.
         */
        public ILineItem build() {
            // The null check here is what lets every delegate method in CallbackLineItem call
            // lineItem without a guard.
            return lineItem == null ? null : new CallbackLineItem(lineItem, secondaryLineItem);
        }
    }

    /**
     * Private, so instances come only from build(), which never passes a null lineItem.
     */
    private static class CallbackLineItem implements ILineItem {
        private final LineItemConfig lineItem;
        private final SecondaryLineItem secondaryLineItem;

        CallbackLineItem(LineItemConfig lineItem, SecondaryLineItem secondaryLineItem) {
            this.lineItem = lineItem;
            this.secondaryLineItem = secondaryLineItem;
        }

        @Override
        public void enableEventTrack(boolean enabled) {
            lineItem.enableEventTrack(enabled);
        }

        @Override
        public AdType getAdType() {
            return lineItem.getAdType();
        }

        @Override
        public IAdUnit getAdUnit() {
            return lineItem.getAdUnit();
        }

        @Override
        public BannerAdSize getBannerAdSize() {
            return lineItem.getBannerAdSize();
        }

        @Override
        public int getBannerRefreshInterval() {
            return lineItem.getBannerRefreshInterval();
        }

        @Override
        public float getEcpm() {
            return lineItem.getEcpm();
        }

        @Override
        public int getHeaderBiddingTimeOut() {
            return lineItem.getHeaderBiddingTimeOut();
        }

        @Override
        public String getId() {
            return lineItem.getId();
        }

        @Override
        public String getMediationVersion() {
            return lineItem.getMediationVersion();
        }

        @Override
        public String getName() {
            return lineItem.getName();
        }

        @Override
        public Network getNetwork() {
            return lineItem.getNetwork();
        }

        @Override
        public String getNetworkAdUnitId() {
            return lineItem.getNetworkAdUnitId();
        }

        @Override
        public String getNetworkSdkVersion() {
            return lineItem.getNetworkSdkVersion();
        }

        @Override
        public int getPriority() {
            return lineItem.getPriority();
        }

        @Override
        public int getRequestTimeOut() {
            return lineItem.getRequestTimeOut();
        }

        @Override
        public Map<String, String> getServerExtras() {
            return lineItem.getServerExtras();
        }

        @Override
        public String getTId() {
            return lineItem.getTId();
        }

        @Override
        public boolean isHeaderBidding() {
            return lineItem.isHeaderBidding();
        }

        /**
         * The new eCPM goes to the wrapped config; the wrapper keeps no state of its own besides
         * its two references.
         */
        @Override
        public void updateEcpm(float ecpm) {
            lineItem.updateEcpm(ecpm);
        }

        @Override
        public SecondaryLineItem getSecondaryLineItem() {
            // The only answer not taken from the line item; it may be null.
            return secondaryLineItem;
        }
    }
}
