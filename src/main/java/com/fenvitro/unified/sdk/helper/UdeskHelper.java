/*
 * A static holder for the chat settings. initUdesk overwrites all three fields together and logs
 * the domain and app id, leaving the app key out of the log.
 */
package com.fenvitro.unified.sdk.helper;

import android.content.Context;

import com.prirato.strategy.base.util2.Logger2;

/**
 * The Udesk customer-service chat's settings (its SDK and service are not rebuilt): the domain,
 * app key and app id FenviTro hands in.
 */
public class UdeskHelper {
    public static String domain;
    public static String appKey;
    public static String appId;

    public static void initUdesk(Context context, String domain, String appKey, String appId) {
        UdeskHelper.domain = domain;
        UdeskHelper.appKey = appKey;
        UdeskHelper.appId = appId;
        Logger2.debug("UdeskHelper", "initUdesk, domain: " + domain + ", appId: " + appId);
    }
}
