/*
 * Handles clicks of action type 3. start opens the product's store page when it names a package,
 * and otherwise opens the url it receives in the browser. resolveUrl returns the landing page, and
 * startResolved passes the resolved URL through as that url.
 */
package com.prirato.strategy.base.defaultaction;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.adaction.ActionResult;
import com.prirato.strategy.base.adaction.AdAction;
import com.prirato.strategy.base.adaction.TaskInfo;
import com.prirato.strategy.base.device2.LaunchUtils;

/**
 * An app ad's click (action type 3): the product's store page, as ActionChain.openStore opens it,
 * or the landing page in the browser when the ad names no package.
 */
public class GenericHandler implements AdAction {
    public static final int TYPE = 3;

    @Override
    public boolean canHandle(AdData adData, int type) {
        return adData != null && type == getType();
    }

    @Override
    public void resolveUrl(String deeplinkUrl, String landingPageUrl, ResolveCallback callback) {
        callback.onResolved(false, landingPageUrl);
    }

    @Override
    public ActionResult startResolved(Context context, AdData adData, String resolvedUrl, TaskInfo taskInfo) {
        return start(context, adData, resolvedUrl, taskInfo);
    }

    @Override
    public ActionResult start(Context context, AdData adData, String url, TaskInfo taskInfo) {
        String packageName = adData.getProductInfo() != null ? adData.getProductInfo().getPackageName() : null;
        // The store URL is the details page with the package as its id parameter; the ad id goes
        // along to openAppMarket, and either call's return value becomes the result's success.
        boolean success = TextUtils.isEmpty(packageName)
                ? LaunchUtils.openBrowser(context, url, true)
                : LaunchUtils.openAppMarket(context, "https://play.google.com/store/apps/details?id=" + packageName,
                        packageName, adData.getAdId());
        return new ActionResult.ActionResultBuilder(success).build();
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
