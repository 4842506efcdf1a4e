/*
 * Sends a click's tracking request to the url in the request params, after a debug log and event
 * 370, following the same steps as AdClickHandler.handleClick.
 */
package com.prirato.strategy.base.tracking4;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.strategy.base.admodel.AdRequestParams;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.util2.WebTrackUtil;

public final class ClickHandler {

    public static void handleClick(Context context, AdRequestParams adRequestParams) {
        Logger2.debug("ClickHandler", "handleClick");
        EventReporter.reportEvent(context, 370, null, adRequestParams);
        // Null params or an empty url end the call after event 370, so event 540 is recorded only
        // together with a request.
        if (adRequestParams == null || TextUtils.isEmpty(adRequestParams.url)) {
            return;
        }
        EventReporter.reportEvent(context, 540, null, adRequestParams);
        WebTrackUtil.sendTracking(context, adRequestParams.url);
    }
}
