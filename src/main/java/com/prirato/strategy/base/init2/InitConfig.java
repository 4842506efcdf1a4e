/*
 * Carries the startup dependencies that FeatureFlags hands to InitProxy: an ad tracker, a settings
 * store and a bidder config. Builder collects them through chained setters, and build wraps the
 * builder itself rather than copying it. The getters read through the static accessors, so setter
 * calls made after build still change what the config returns.
 */
package com.prirato.strategy.base.init2;

import com.prirato.strategy.base.ad5.AdTrackable;
import com.prirato.strategy.base.ad5.BidderConfig;
import com.prirato.strategy.base.device2.SettingsProxy;

public class InitConfig {
    public Builder builder;

    public InitConfig(Builder builder) {
        this.builder = builder;
    }

    public AdTrackable getService() {
        return Builder.serviceOf(builder);
    }

    public SettingsProxy.SettingsStore getCallback() {
        return Builder.callbackOf(builder);
    }

    public BidderConfig getStrategy() {
        return Builder.strategyOf(builder);
    }

    public static class Builder {
        public AdTrackable service;
        /**
         * No setter fills strategy, so getStrategy returns null unless code assigns this public
         * field directly.
         */
        public BidderConfig strategy;
        public SettingsProxy.SettingsStore callback;

        public static AdTrackable serviceOf(Builder builder) {
            return builder.service;
        }

        public static BidderConfig strategyOf(Builder builder) {
            return builder.strategy;
        }

        public static SettingsProxy.SettingsStore callbackOf(Builder builder) {
            return builder.callback;
        }

        public Builder setService(AdTrackable service) {
            this.service = service;
            return this;
        }

        public Builder setCallback(SettingsProxy.SettingsStore callback) {
            this.callback = callback;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
