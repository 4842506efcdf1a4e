package com.prirato.strategy.base.adaction;

import com.prirato.strategy.base.ad2.AdData;

/**
 * One click to carry out: the ad, where its deep link and landing page point, and its action type
 * (compared with each AdAction's getType).
 */
public class TaskInfo {
    public final AdData ad;
    public final String deepLinkUrl;
    public final String landingPageUrl;
    public final int actionType;
    public int clickSource;
    public boolean skipDeepLink;

    public TaskInfo(AdData ad, String deepLinkUrl, String landingPageUrl, int actionType) {
        this.ad = ad;
        this.deepLinkUrl = deepLinkUrl;
        this.landingPageUrl = landingPageUrl;
        this.actionType = actionType;
    }
}
