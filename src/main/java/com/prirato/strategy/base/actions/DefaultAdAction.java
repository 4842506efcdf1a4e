/*
 * The fallback AdAction, which opens the landing page in a browser through
 * LaunchUtils.openBrowser. It accepts only the landing action type and passes the landing URL
 * through resolveUrl unchanged. start uses the URL it is given, or else the task's landing page,
 * and the open result becomes the ActionResult's flag.
 */
package com.prirato.strategy.base.actions;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.strategy.base.action.ActionTypes;
import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.adaction.ActionResult;
import com.prirato.strategy.base.adaction.AdAction;
import com.prirato.strategy.base.adaction.TaskInfo;
import com.prirato.strategy.base.device2.LaunchUtils;

/**
 * The chain's default action: a landing-page ad opens its landing page in the browser. Its type is
 * the landing action type, so other ads go to the store path of ActionChain.
 */
public class DefaultAdAction implements AdAction {

    @Override
    public boolean canHandle(AdData adData, int type) {
        // For example, an ad with type 1 is accepted, and any other type is refused even when the
        // ad has a landing URL.
        return adData != null && type == getType();
    }

    @Override
    public void resolveUrl(String deeplinkUrl, String landingPageUrl, ResolveCallback callback) {
        // Always reports false, whatever the URL, unlike DeepLinkAction, which reports true for a
        // non-empty deep link.
        callback.onResolved(false, landingPageUrl);
    }

    @Override
    public ActionResult startResolved(Context context, AdData adData, String resolvedUrl, TaskInfo taskInfo) {
        return start(context, adData, resolvedUrl, taskInfo);
    }

    @Override
    public ActionResult start(Context context, AdData adData, String url, TaskInfo taskInfo) {
        // With an empty url and a null taskInfo, openBrowser is given a null target.
        String target = !TextUtils.isEmpty(url) ? url : taskInfo != null ? taskInfo.landingPageUrl : null;
        return new ActionResult.ActionResultBuilder(LaunchUtils.openBrowser(context, target, true)).build();
    }

    @Override
    public int getType() {
        return ActionTypes.getLandingType();
    }
}
