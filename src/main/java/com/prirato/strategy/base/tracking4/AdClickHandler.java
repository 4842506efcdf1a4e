/*
 * Handles an ad click in three ways, and each one first records event 370 through EventReporter.
 * One sends a tracking request to the url carried by the request params. One sends it to a url
 * taken from the strategy config loaded for those params. One records a second event without
 * sending any request. Event 540 is recorded only on paths that reach WebTrackUtil.sendTracking.
 */
package com.prirato.strategy.base.tracking4;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.strategy.base.admodel.AdRequestParams;
import com.prirato.strategy.base.config4.StrategyData;
import com.prirato.strategy.base.config4.StrategyUtils;
import com.prirato.strategy.base.util2.WebTrackUtil;

public final class AdClickHandler {

    /**
     * Event 370 is recorded even when the params are null or carry no url. The 540 event and the
     * tracking request follow only when a url is present.
     */
    public static void handleClick(Context context, AdRequestParams adRequestParams) {
        EventReporter.reportEvent(context, 370, null, adRequestParams);
        if (adRequestParams == null || TextUtils.isEmpty(adRequestParams.url)) {
            return;
        }
        EventReporter.reportEvent(context, 540, null, adRequestParams);
        WebTrackUtil.sendTracking(context, adRequestParams.url);
    }

    public static void handleClickWithInfo(Context context, AdRequestParams adRequestParams) {
        EventReporter.reportEvent(context, 370, null, adRequestParams);
        // When loadConfig returns null, the method ends having recorded only event 370.
        StrategyData strategyData = StrategyUtils.loadConfig(context, adRequestParams);
        if (strategyData != null) {
            // The backup url is used when it is non-empty and passes isValidUrl. Otherwise the
            // main url is used, and if that is empty too, the method returns with only event 370
            // recorded.
            if (TextUtils.isEmpty(strategyData.backupUrl) || !com.prirato.strategy.base.util2.WebTrackUtil.isValidUrl(strategyData.backupUrl)) {
                if (!TextUtils.isEmpty(strategyData.url)) {
                    com.prirato.strategy.base.util2.WebTrackUtil.sendTracking(context, strategyData.url);
                    EventReporter.reportEvent(context, 540, null, adRequestParams);
                } else {
                    return;
                }
            } else {
                com.prirato.strategy.base.util2.WebTrackUtil.sendTracking(context, strategyData.backupUrl);
                EventReporter.reportEvent(context, 540, null, adRequestParams);
            }
        }
    }

    /**
     * Records events 370 and 550 and sends no tracking request.
     */
    public static void handleClickOnly(final Context context, final AdRequestParams adRequestParams) {
        EventReporter.reportEvent(context, 370, null, adRequestParams);
        EventReporter.reportEvent(context, 550, null, adRequestParams);
    }
}
