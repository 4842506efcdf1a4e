package com.prirato.strategy.base.device;

import android.content.Context;

import com.prirato.strategy.base.device2.DeviceUtil;

/**
 * Answers a DeviceIdSource's device ids.
 */
public class DeviceIdProvider {

    public String getAndroidId(Context context) {
        return DeviceUtil.getAndroidId(context);
    }
}
