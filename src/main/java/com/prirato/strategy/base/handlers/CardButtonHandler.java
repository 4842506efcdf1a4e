/*
 * Ad action of type -4 for ads that carry a reservation. URL resolution reports success at once
 * with no URL. Both the plain and resolved start paths pass the ad to AdHelper.launch without
 * forcing, tagged "cardbutton", and build the result from whether that call returned true.
 */
package com.prirato.strategy.base.handlers;

import android.content.Context;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.adaction.ActionResult;
import com.prirato.strategy.base.adaction.AdAction;
import com.prirato.strategy.base.adaction.TaskInfo;
import com.prirato.strategy.base.helper.AdHelper;

public class CardButtonHandler implements AdAction {

    @Override
    public void resolveUrl(String adId, String referer, ResolveCallback callback) {
        callback.onResolved(true, null);
    }

    @Override
    public boolean canHandle(AdData ad, int type) {
        // The type argument is not consulted; any ad with a non-null reservation is accepted.
        return ad.getReservation() != null;
    }

    @Override
    public ActionResult startResolved(Context context, AdData adData, String mediaUrl, TaskInfo task) {
        boolean success = AdHelper.launch(context, adData, false, "cardbutton");
        return new ActionResult.ActionResultBuilder(success)
                .build();
    }

    @Override
    public ActionResult start(Context context, AdData adData, String mediaUrl, TaskInfo task) {
        boolean success = AdHelper.launch(context, adData, false, "cardbutton");
        return new ActionResult.ActionResultBuilder(success)
                .build();
    }

    @Override
    public int getType() {
        return -4;
    }
}
