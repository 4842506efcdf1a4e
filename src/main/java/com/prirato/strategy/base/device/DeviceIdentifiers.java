/*
 * Declares the app id, SDK version, channel and advertiser id that an event source reports, each
 * looked up with a context.
 */
package com.prirato.strategy.base.device;

import android.content.Context;

/**
 * The app and SDK facts an event source reports along with its device ids.
 */
public interface DeviceIdentifiers {

    String getAppId(Context context);

    String getSdkVersion(Context context);

    String getChannel(Context context);

    String getAdvertiserId(Context context);
}
