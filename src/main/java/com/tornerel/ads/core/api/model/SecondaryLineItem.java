/*
 * Value of network, ad unit id and eCPM that only the nested Builder writes; unset fields stay
 * null, and eCPM stays 0.0.
 */
package com.tornerel.ads.core.api.model;

/**
 * The network that actually filled an ad behind a mediating line item (AppLovin MAX's winner).
 */
public class SecondaryLineItem {
    private Network network;
    private String adUnitId;
    private double eCPM;

    public static Builder newBuilder() {
        return new Builder();
    }

    public Network getNetwork() {
        return network;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public double geteCPM() {
        return eCPM;
    }

    @Override
    public String toString() {
        return "SecondaryLineItem{network=" + network + ", adUnitId=" + adUnitId + ", eCPM=" + eCPM + "}";
    }

    public static class Builder {
        private final SecondaryLineItem item = new SecondaryLineItem();

        public Builder setNetwork(Network network) {
            item.network = network;
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            item.adUnitId = adUnitId;
            return this;
        }

        public Builder seteCPM(double eCPM) {
            item.eCPM = eCPM;
            return this;
        }

        /**
         * Hands out the builder's own instance rather than a copy, so a setter called after
         * build() changes the item already returned; use one builder per item.
         */
        public SecondaryLineItem build() {
            return item;
        }
    }
}
