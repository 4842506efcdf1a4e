/*
 * Ad action of type 7 that hands a click to AdClickTracker together with the task's source. Both
 * start paths return success; only start marks the result reported.
 */
package com.prirato.strategy.base.handlers;

import android.content.Context;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.adaction.ActionResult;
import com.prirato.strategy.base.adaction.AdAction;
import com.prirato.strategy.base.adaction.TaskInfo;
import com.prirato.strategy.base.tracker.AdClickTracker;

public class PortalActionHandler implements AdAction {

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public ActionResult startResolved(Context context, AdData adData, String mediaUrl, TaskInfo task) {
        // The third argument is true on this resolved path and false in start.
        AdClickTracker.handleClick(context, adData, true, task.source);
        return new ActionResult.ActionResultBuilder(true)
                .build();
    }

    @Override
    public void resolveUrl(String adId, String referer, ResolveCallback callback) {
        // The referer is handed back unchanged as the resolved URL.
        callback.onResolved(true, referer);
    }

    @Override
    public ActionResult start(Context context, AdData adData, String mediaUrl, TaskInfo task) {
        AdClickTracker.handleClick(context, adData, false, task.source);
        return new ActionResult.ActionResultBuilder(true)
                .setReported(true)
                .build();
    }

    @Override
    public boolean canHandle(AdData ad, int type) {
        // Accepts only when the requested type is 7; the ad itself is not inspected.
        return getType() == type;
    }
}
