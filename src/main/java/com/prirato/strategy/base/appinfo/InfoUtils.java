/*
 * getAppId picks the id source by the ContextInfo. TorneRel_Ads_Sdk reads the ads SDK's default
 * instance; any other value looks up a string resource by name at run time.
 */
package com.prirato.strategy.base.appinfo;

import android.content.Context;

import com.prirato.strategy.base.device.ContextInfo;
import com.tornerel.ads.core.api.TorneRelAds;

/**
 * The app id each party works under: the ads SDK's is the one SdkCore was started with; the app's is
 * its FenviTro app id (string resource "fenviTro_appId").
 */
public class InfoUtils {

    public static String getAppId(ContextInfo info, Context context) {
        if (info == ContextInfo.TorneRel_Ads_Sdk) {
            return TorneRelAds.getDefault().getAppId();
        }
        int id = context.getResources().getIdentifier("fenviTro_appId", "string", context.getPackageName());
        // getIdentifier returns 0 when the package has no such resource, which gives an empty
        // string instead of a failing getString.
        return id == 0 ? "" : context.getString(id);
    }
}
