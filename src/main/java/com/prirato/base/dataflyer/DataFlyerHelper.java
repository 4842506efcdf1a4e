/*
 * An eager singleton that passes GAID and Android ID lookups on to DeviceUtil. It caches nothing,
 * so every call reaches DeviceUtil.
 */
package com.prirato.base.dataflyer;

import android.content.Context;

import com.prirato.strategy.base.device2.DeviceUtil;

/** The device ids the SDK hands an H5 page. */
public class DataFlyerHelper {
    private static final DataFlyerHelper INSTANCE = new DataFlyerHelper();

    public static DataFlyerHelper getInstance() {
        return INSTANCE;
    }

    public String getGAID(Context context) {
        return DeviceUtil.getGaid(context);
    }

    public String getAndroidId(Context context) {
        return DeviceUtil.getAndroidId(context);
    }
}
