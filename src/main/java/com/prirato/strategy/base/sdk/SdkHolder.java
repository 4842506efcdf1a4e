package com.prirato.strategy.base.sdk;

import com.prirato.strategy.base.device.DeviceIdSource;

/**
 * Process-wide holder of the SDK's shared parts; deviceIdSource stays null until the SDK registers
 * its source.
 */
public class SdkHolder {
    private static final SdkHolder INSTANCE = new SdkHolder();

    public volatile DeviceIdSource deviceIdSource;

    public static SdkHolder getInstance() {
        return INSTANCE;
    }
}
