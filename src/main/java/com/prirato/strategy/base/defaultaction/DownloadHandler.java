/*
 * Handles clicks of action type 2 by choosing a download URL from the ad and opening it in the
 * browser. canHandle matches only this type. Both start paths end in start, which builds its own
 * URL from the ad and ignores the url it is passed.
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
 * A download ad's click (action type 2, ActionTypes: "the others go to the download URL"): the
 * product's download URL, else the ad's, is handed to the browser, which downloads it.
 */
public class DownloadHandler implements AdAction {
    public static final int TYPE = 2;

    @Override
    public boolean canHandle(AdData adData, int type) {
        return adData != null && type == getType();
    }

    @Override
    public void resolveUrl(String deeplinkUrl, String landingPageUrl, ResolveCallback callback) {
        // Reports false with no URL, whatever links are passed in.
        callback.onResolved(false, null);
    }

    @Override
    public ActionResult startResolved(Context context, AdData adData, String resolvedUrl, TaskInfo taskInfo) {
        return start(context, adData, resolvedUrl, taskInfo);
    }

    @Override
    public ActionResult start(Context context, AdData adData, String url, TaskInfo taskInfo) {
        String downloadUrl = adData.getProductInfo() != null ? adData.getProductInfo().getDownloadUrl() : null;
        // TextUtils.isEmpty treats null and "" alike, so a product without a URL falls back to the
        // ad's own, which is passed on even if it is empty too.
        if (TextUtils.isEmpty(downloadUrl)) {
            downloadUrl = adData.getDownloadUrl();
        }
        // The result's success flag is openBrowser's return value.
        return new ActionResult.ActionResultBuilder(LaunchUtils.openBrowser(context, downloadUrl, true)).build();
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
