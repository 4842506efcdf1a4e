/*
 * An immutable settings object made through its nested Builder. build copies the builder's current
 * values, so any field left unset is null. PriraTo.init replaces an empty or null device id with a
 * generated one, so setDeviceId may be skipped.
 */
package com.prirato.base;

/** What the app hands to {@link PriraTo#init}: its app id, the device id and the channel. */
public class CommonBuilder {
    private final String appId;
    private final String deviceId;
    private final String channel;

    /**
     * Private, so instances can only come from Builder.build.
     */
    private CommonBuilder(Builder builder) {
        this.appId = builder.appId;
        this.deviceId = builder.deviceId;
        this.channel = builder.channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannel() {
        return channel;
    }

    public static class Builder {
        private String appId;
        private String deviceId;
        private String channel;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Each call makes a new object, so later setter calls do not change settings already
         * built.
         */
        public CommonBuilder build() {
            return new CommonBuilder(this);
        }
    }
}
