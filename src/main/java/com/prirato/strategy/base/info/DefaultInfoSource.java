/*
 * Supplies app and device details from a ContextInfo given through setInfo. The app id comes from
 * InfoUtils using that info and the Context, and the SDK version comes from VersionUtils.
 */
package com.prirato.strategy.base.info;

import android.content.Context;

import com.prirato.strategy.base.version.VersionUtils;
import com.prirato.strategy.base.device.ContextInfo;
import com.prirato.strategy.base.appinfo.InfoUtils;

public final class DefaultInfoSource implements InfoSource {
    /**
     * Read only by getAppId; if setInfo has not been called, null is passed on to InfoUtils.
     */
    public ContextInfo info;

    @Override
    public final void setInfo(ContextInfo info) {
        this.info = info;
    }

    @Override
    public final String getAppId(Context context) {
        return InfoUtils.getAppId(info, context);
    }

    @Override
    public final String getSdkVersion(Context context) {
        return VersionUtils.getSdkVersion(context);
    }

    /**
     * Channel and advertiser id are always empty strings here.
     */
    @Override
    public final String getChannel(Context context) {
        return "";
    }

    @Override
    public final String getAdvertiserId(Context context) {
        return "";
    }
}
