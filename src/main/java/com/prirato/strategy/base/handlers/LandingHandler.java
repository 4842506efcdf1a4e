/*
 * Ad action of type -3 that opens the ad's landing page through LandingLauncher, using the reveal
 * coordinates from the task. Both start paths mark the result as not recorded; only start also
 * marks it reported.
 */
package com.prirato.strategy.base.handlers;

import android.content.Context;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.adaction.ActionResult;
import com.prirato.strategy.base.adaction.AdAction;
import com.prirato.strategy.base.adaction.TaskInfo;

public class LandingHandler implements AdAction {

    @Override
    public int getType() {
        return -3;
    }

    @Override
    public ActionResult startResolved(Context context, AdData adData, String mediaUrl, TaskInfo task) {
        // A revealX or revealY of -1 is replaced by the screen centre inside openLandingPage.
        boolean success = LandingLauncher.openLandingPage(adData, task.revealX, task.revealY);
        return new ActionResult.ActionResultBuilder(success)
                .setRecorded(false)
                .build();
    }

    @Override
    public void resolveUrl(String adId, String referer, ResolveCallback callback) {
        callback.onResolved(true, null);
    }

    @Override
    public ActionResult start(Context context, AdData adData, String mediaUrl, TaskInfo task) {
        boolean success = LandingLauncher.openLandingPage(adData, task.revealX, task.revealY);
        return new ActionResult.ActionResultBuilder(success)
                .setReported(true)
                .setRecorded(false)
                .build();
    }

    @Override
    public boolean canHandle(AdData ad, int type) {
        // Needs creative metadata, and offline ads qualify only when that metadata supports
        // offline use.
        return ad != null && ad.getCreativeMeta() != null && (!ad.isOffline() || ad.getCreativeMeta().supportsOffline());
    }
}
