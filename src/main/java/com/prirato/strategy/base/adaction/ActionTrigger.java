/*
 * Every trigger overload funnels into the four-argument one. The two that take an action first
 * report it with its result. That method refills the shared executor's handlers on every call,
 * builds a TaskInfo from the ad and runs it. Only the typed finish callback reports the click,
 * together with the elapsed time.
 */
package com.prirato.strategy.base.adaction;

import android.content.Context;
import android.os.Handler;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.config2.StrategyManager;
import com.prirato.strategy.base.stats3.MadsStats;
import com.prirato.strategy.base.track.AdTracker;
import com.prirato.strategy.base.util2.Logger2;

/**
 * Handles a click on a native (non-web) ad: tells the ad's handler (message 4, "ad click"), fires
 * the click trackers and runs the click through an AdClickExecutor: the ad's deep link first, a
 * reserved card button, the default actions, and last the landing page (from a landing page
 * itself, the fallback actions instead).
 */
public class ActionTrigger {
    public static final int MSG_AD_CLICK = 4;

    public final AdData adData;
    public final Handler handler;
    /**
     * One executor per trigger, reused across clicks and reset before each one.
     */
    public final AdClickExecutor executor = new AdClickExecutor();

    public ActionTrigger(AdData adData, Handler handler) {
        this.adData = adData;
        this.handler = handler;
    }

    public void trigger(Context context, String source) {
        // A plain click that doesn't come from a landing page, with -1 as its result.
        trigger(context, source, false, -1);
    }

    /** Opens the ad's action named actionCode (reported as the action's source). */
    public void trigger(Context context, String source, String actionCode) {
        // Reports action kind 1 with result -1 before the click runs.
        MadsStats.reportAction(1, adData, actionCode, -1);
        trigger(context, source, false, -1);
    }

    /** A result (ActionResult2.of) of the action actionType, e.g. a video's card button. */
    public void trigger(Context context, String actionType, int result) {
        // The action type also serves as the click's source.
        MadsStats.reportAction(1, adData, actionType, result);
        trigger(context, actionType, false, result);
    }

    public void trigger(Context context, String source, boolean fromLandingPage, int result) {
        // A trigger built without an ad does nothing at all, not even send the handler message.
        if (adData == null) {
            return;
        }
        Logger2.debug("Mads.ActionTrigger", "trigger " + source + " landing:" + fromLandingPage + " result:" + result);
        if (handler != null) {
            // Sent first, before any tracking or execution.
            handler.sendEmptyMessage(MSG_AD_CLICK);
        }
        // The trackers get the landing page URL as the click target.
        AdTracker.trackClick(adData, adData.getLandingPageUrl());

        // Cleared before the handlers are set, so nothing from a previous click carries over.
        executor.reset();
        // The pairing of setters and factories is as written. Each slot is refilled on every
        // click.
        executor.setActionHandler(AdClickExecutor.createAppHandler());
        executor.setDeepLinkHandler(AdClickExecutor.createDeepLinkHandler());
        executor.setAppHandler(AdClickExecutor.createDefaultHandler());
        // From a landing page, the last resort is a chain of the configured fallback strategies,
        // rebuilt on each click. Otherwise it is the executor's standard last-resort handler.
        executor.setLastResortHandler(fromLandingPage
                ? new ActionChain.ActionChainBuilder().setActions(StrategyManager.fallbackStrategies()).build()
                : AdClickExecutor.createLastResortHandler());

        TaskInfo taskInfo = adData.buildReport();
        // Every click that goes through here is tagged with sourceA.
        taskInfo.clickSource = ClickSources.sourceA;
        // Taken before execute, so the reported duration covers the whole run up to the typed
        // finish callback.
        final long startTime = System.currentTimeMillis();
        executor.execute(context, taskInfo, new AdClickExecutor.ExecutorCallback() {
            // The start and untyped finish callbacks are left empty on purpose, since only the
            // typed finish reports.
            @Override
            public void onStart() {
            }

            @Override
            public void onFinished(boolean success, boolean reported, String resolvedUrl) {
            }

            @Override
            public void onFinishedWithType(boolean success, boolean reported, String resolvedUrl, int type) {
                // Success is sent as 1 or 0, and a null source is reported as "native". For
                // example, handler type 0 and ad action type 2 report trigger 2.
                MadsStats.reportClick(success ? 1 : 0, ActionResult2.resolveActionType(type, adData.getActionTypeValue(), -1), adData, source == null ? "native" : source, System.currentTimeMillis() - startTime);
            }
        });
    }
}
