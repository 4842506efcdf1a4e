package com.prirato.strategy.base.device;

/**
 * The event source of one party (see ContextInfo), with the provider that answers its device ids.
 */
public class DeviceIdSource {
    public final ContextInfo level;
    public final DeviceIdProvider idProvider = new DeviceIdProvider();

    public DeviceIdSource(ContextInfo level) {
        this.level = level;
    }

    public DeviceIdProvider getDeviceInfo() {
        return idProvider;
    }
}
