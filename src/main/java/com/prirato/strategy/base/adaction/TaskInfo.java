/*
 * A plain holder built once per click. The ad, its two target URLs and its action type are fixed
 * at construction, while the public mutable fields are set by the caller before execution.
 */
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
    /**
     * Set after construction; ActionTrigger sets it to ClickSources.sourceA, for example.
     */
    public int clickSource;
    public boolean skipDeepLink;
    /** Where the click landed (ActionResult2.buildClickData keeps it with a store click). */
    public String clickInfo;
    /** Where the landing page's reveal animation starts; -1 is the screen's centre. */
    public int revealX = -1;
    /**
     * Pairs with revealX, and both stay -1 until set.
     */
    public int revealY = -1;
    /** The click's source, handed on to the download click tracker. */
    public String source;

    public TaskInfo(AdData ad, String deepLinkUrl, String landingPageUrl, int actionType) {
        this.ad = ad;
        this.deepLinkUrl = deepLinkUrl;
        this.landingPageUrl = landingPageUrl;
        this.actionType = actionType;
    }
}
