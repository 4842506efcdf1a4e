/*
 * Handles an ad click coming from a web view. It resets the executor, installs the DeepLinkAction
 * chain as the action handler and the fallback strategies as the last resort, builds a TaskInfo
 * from the ad and the clicked URL, and executes it. The callback marks and tracks the click on
 * start, reports the deep-link outcome from onFinished, and reports a click stat with elapsed time
 * from onFinishedWithType.
 */
package com.prirato.strategy.base.adaction;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.config2.StrategyManager;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.stats3.MadsStats;
import com.prirato.strategy.base.track.AdTracker;

public class WebClickHandler {
    public AdClickExecutor executor;
    public AdData ad;

    public WebClickHandler(AdData ad) {
        this.executor = new AdClickExecutor();
        this.ad = ad;
    }

    public final AdData getAd() {
        return ad;
    }

    public void handleClick(Context context, String sourceUrl) {
        Logger2.debug("Mads.WebAT", "WebViewClient Send Ad Click url :  " + sourceUrl);
        // Clears the deep-link handler, and nothing here sets it again, so the deep-link stage is
        // skipped.
        executor.reset();
        executor.setActionHandler(AdClickExecutor.createAppHandler());
        executor.setLastResortHandler(new ActionChain.ActionChainBuilder().setActions(StrategyManager.fallbackStrategies()).build());

        TaskInfo taskInfo = createRequest(sourceUrl);
        taskInfo.clickSource = ClickSources.sourceB;

        executor.execute(context, taskInfo, new AdClickExecutor.ExecutorCallback() {

            // Stays -1 until onStart, which execute calls before any handler runs.
            public long startTime = -1;

            @Override
            public void onStart() {
                startTime = System.currentTimeMillis();
                finish();
            }

            @Override
            public void onFinished(boolean result, boolean userCancel, String url) {
                Logger2.debug("Mads.WebAT", "onDeepLink result : " + result + "  result url : " + url);
                // Success is always reported; a failure is reported only when the ad has a deep
                // link URL.
                if (result) {
                    MadsStats.reportDeeplinkResult(getAd().getAppId(), getAd().getAdId(), getAd().getSourceTag(), getAd().getSourceTag(), getAd().getCreativeName(), "adclick", "success", "", getAd().getProductInfo() == null ? "" : getAd().getProductInfo().getPackageName(), url);
                } else if (getAd() == null || TextUtils.isEmpty(getAd().getDeeplinkUrl())) {
                    // no deep link to report
                } else {
                    MadsStats.reportDeeplinkResult(getAd().getAppId(), getAd().getAdId(), getAd().getSourceTag(), getAd().getSourceTag(), getAd().getCreativeName(), "adclick", "fail", "deeplink false or no such app", getAd().getProductInfo() == null ? "" : getAd().getProductInfo().getPackageName(), url);
                }
            }

            @Override
            public void onFinishedWithType(boolean result, boolean userCancel, String url, int type) {
                Logger2.debug("Mads.WebAT", "execute result : " + result + "  result url : " + url + "actionHandlerType : " + type);
                // Elapsed milliseconds since onStart; the handler type is mapped with the ad's
                // action type and -1 through ActionResult2.resolveActionType.
                MadsStats.reportClick(result ? 1 : 0, ActionResult2.resolveActionType(type, getAd().getActionTypeValue(), -1), getAd(), "jstag", Math.abs(System.currentTimeMillis() - startTime));
            }
        });
    }

    public TaskInfo createRequest(String sourceUrl) {
        // The deep link comes from the ad, the landing page is the clicked URL, and the action
        // type comes from the ad.
        return new TaskInfo(getAd(), getAd().getDeeplinkUrl(), sourceUrl, getAd().getActionTypeValue());
    }

    /**
     * Runs from onStart, so it fires only for clicks the executor accepts, before any handler
     * runs.
     */
    public void finish() {
        ActionResult2.markClicked(ad);
        AdTracker.trackClick(getAd(), getAd().getLandingPageUrl());
    }
}
