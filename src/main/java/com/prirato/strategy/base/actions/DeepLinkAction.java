/*
 * An AdAction that launches an ad's deep link with an ACTION_VIEW intent. canHandle accepts any ad
 * that has a deep-link URL, and resolveUrl reports success only for a non-empty deep link. start
 * opens the given URL, or else the task's deep link. Whether the launch worked becomes the
 * ActionResult's flag.
 */
package com.prirato.strategy.base.actions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.adaction.ActionResult;
import com.prirato.strategy.base.adaction.AdAction;
import com.prirato.strategy.base.adaction.TaskInfo;
import com.prirato.strategy.base.util2.Logger2;

/**
 * Opens an ad's deep link in the app that handles it. An ad without a deep link, or one that no
 * installed app handles, is not handled here (the chain's fallbacks take it).
 */
public class DeepLinkAction implements AdAction {
    /**
     * A negative type, distinct from ActionTypes.LANDING, so this action never matches the landing
     * action type.
     */
    public static final int TYPE = -2;

    @Override
    public boolean canHandle(AdData adData, int type) {
        // The type argument is ignored here, unlike in DefaultAdAction.
        return adData != null && !TextUtils.isEmpty(adData.getDeeplinkUrl());
    }

    @Override
    public void resolveUrl(String deeplinkUrl, String landingPageUrl, ResolveCallback callback) {
        callback.onResolved(!TextUtils.isEmpty(deeplinkUrl), deeplinkUrl);
    }

    @Override
    public ActionResult startResolved(Context context, AdData adData, String resolvedUrl, TaskInfo taskInfo) {
        return start(context, adData, resolvedUrl, taskInfo);
    }

    @Override
    public ActionResult start(Context context, AdData adData, String url, TaskInfo taskInfo) {
        String deepLink = !TextUtils.isEmpty(url) ? url : taskInfo != null ? taskInfo.deepLinkUrl : null;
        return new ActionResult.ActionResultBuilder(open(context, deepLink)).build();
    }

    public static boolean open(Context context, String deepLink) {
        if (context == null || TextUtils.isEmpty(deepLink)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        // NEW_TASK lets the launch work from a context that is not an Activity, since
        // startActivity from such a context throws without the flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The resolution check returns false quietly when no app handles the link. The catch below
        // still turns a launch that fails with ActivityNotFoundException into false, while other
        // exceptions propagate.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Logger2.debug("Mads.Action", "no app for deeplink " + deepLink);
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
