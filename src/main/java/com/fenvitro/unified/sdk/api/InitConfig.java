/*
 * Holds the channel and debug flag that FenviTro.init reads, built through Builder. The config
 * keeps a reference to the Builder itself, so setters called on that Builder after build still
 * change what the getters return.
 */
package com.fenvitro.unified.sdk.api;

import com.prirato.strategy.base.util2.Logger2;

public class InitConfig {

    private Builder builder;

    private InitConfig(Builder builder) {
        this.builder = builder;
    }

    public String getChannel() {
        return builder.channel;
    }

    public boolean isDebugMode() {
        return builder.debugMode;
    }

    public static class Builder {
        /**
         * Null until setChannel is called, and getChannel then returns null.
         */
        private String channel;
        /**
         * Defaults to false when setDebugMode is never called.
         */
        private boolean debugMode;

        public Builder setChannel(String channel) {
            Logger2.debug("InitConfig", "setChannel: " + channel);
            this.channel = channel;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
