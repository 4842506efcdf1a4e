/*
 * Keeps one line item's load state, failure cooldowns and timings, so callers can ask whether a
 * new request may start. Two state fields run side by side. adStatus takes the banner-status
 * values and is driven by setStatus for regular loads. loadState takes the STATE values for header
 * bids. A failure passes through handleError, which picks one of three cooldowns by error code,
 * and canLoad and canHeaderBidding then combine those cooldowns with the two states.
 */
package com.prirato.strategy.base.adapter2;

import com.prirato.strategy.base.lineitem.LineItemConfig;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class AdStatus {
    /**
     * Prefix for every LogUtil message from canLoad and canHeaderBidding; setTag replaces it.
     */
    public String tag = "AdapterStatus";
    /**
     * Error cooldown length in milliseconds. It is copied into currentErrorInterval only when
     * startErrorCooldown runs, so a change affects the next failure, not the one already counting.
     */
    public int errorInterval = 0;

    /**
     * Milliseconds a regular load may run before isRequestTimedOut reports it; zero or less turns
     * the check off.
     */
    public int requestTimeout;
    /**
     * Lifetime in milliseconds of a filled ad, counted from lastFinishTime, and of a ready header
     * bid, counted from showStartTime. Zero or less means neither ever expires.
     */
    public int expireMs;
    public long requestStartTime;
    public long requestEndTime;
    public long responseEndTime;
    public long lastLoadStartTime;
    public LineItemConfig lineItem;

    /**
     * Values of adStatus. markLoadFinished and markNoFillTime both set NO_FILL (2), and
     * isNoFillCooldown and isReady treat that value as an ad being held until expireMs passes.
     * markConsumed returns the status to INIT (0).
     */
    private static final int BANNER_STATUS_INIT = 0;
    private static final int BANNER_STATUS_LOADING = 1;
    private static final int BANNER_STATUS_DONE = 3;
    private static final int BANNER_STATUS_NO_FILL = 2;

    /**
     * setStatus copies adStatus into lastStatus before each change, so lastStatus holds exactly
     * one step of history.
     */
    public int adStatus = Status.None;
    public int lastStatus = Status.None;
    public long lastFinishTime;
    public long errorCallbackTime;

    /**
     * Start times of the three cooldowns; each check compares now minus its start time with the
     * matching current interval below.
     */
    public long errorTime;
    public long noFillTime;
    public long invalidTime;

    /**
     * Only the cooldown started last has a nonzero interval here, because each start method zeroes
     * the other two. With interval 0 a check passes once the clock is past its start time, and
     * with the initial start time 0 it passes at once.
     */
    public long currentErrorInterval;
    public long currentNoFillInterval;
    public long currentInvalidInterval;

    public long showStartTime;
    public int noFillInterval;
    public int invalidInterval;
    public boolean headerBidding;

    /**
     * Header-bid state, one of the STATE values, kept apart from adStatus.
     */
    public int loadState;

    public long loadStartTime;

    private static final int STATE_INIT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_SHOWING = 2;
    private static final int STATE_CLICKED = 3;
    /**
     * Set by handleError on each failure; getErrorDuration measures from lastLoadStartTime to it.
     */
    public long failTime;
    public boolean loadCanceled;
    /**
     * Per-object timing for feed ads, keyed by whatever object the caller passes and compared by
     * its equals and hashCode. This class never removes entries.
     */
    public Map<Object, Long> startTimes;
    public Map<Object, Long> endTimes;


    /**
     * Reads every limit from the line item once, so only the setters alter them afterwards. A null
     * line item fails here with a NullPointerException.
     */
    public AdStatus(LineItemConfig aLineItem) {
        lineItem = aLineItem;
        requestTimeout = aLineItem.getRequestTimeOut();
        expireMs = aLineItem.getTimeout();
        errorInterval = aLineItem.getRequestErrorTime();
        noFillInterval = aLineItem.getRequestFreezeTime();
        invalidInterval = aLineItem.getRequestInvalidTime();

        headerBidding = aLineItem.isHeaderBidding();

        startTimes = new HashMap<>();
        endTimes = new HashMap<>();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setStatusDone() {
        setStatus(BANNER_STATUS_DONE);
    }

    public void clearRequestStart() {
        requestStartTime = 0;
    }

    public void markRequestStart() {
        requestStartTime = System.currentTimeMillis();
    }

    public void markRequestEnd() {
        requestEndTime = System.currentTimeMillis();
    }

    public long getRequestEndTime() {
        return requestEndTime;
    }

    /**
     * Zero unless a start was marked and the end comes after it: start 1000 and end 1600 give 600,
     * and clearRequestStart brings it back to 0.
     */
    public long getRequestDuration() {
        if (requestStartTime > 0 && requestEndTime > requestStartTime) {
            return requestEndTime - requestStartTime;
        }
        return 0;
    }

    public void markResponseEnd() {
        responseEndTime = System.currentTimeMillis();
    }

    /**
     * Time from request end to response end. It is zero if either mark is missing or they are out
     * of order, e.g. request end 1600 and response end 1500 give 0.
     */
    public long getResponseDuration() {
        if (requestEndTime > 0 && responseEndTime > requestEndTime) {
            return responseEndTime - requestEndTime;
        }
        return 0;
    }

    /**
     * For a header-bidding item, a bid in flight blocks a load, and a ready, unexpired bid allows
     * one at once without checking cooldowns. Otherwise every cooldown must have passed and the
     * item must be neither loading nor holding an unexpired filled ad.
     */
    public boolean canLoad() {
        if (headerBidding) {
            if (isInLoadState()) {
                return false;
            }
            if (isShowingValid()) {
                return true;
            }
        }
        boolean hasPassErrorInterval = isErrorCooldownPassed();
        boolean hasPassNoFillInterval = isNoFillCooldownPassed();
        boolean hasPassInvalidInterval = isInvalidCooldownPassed();

        boolean loading = isLoadingStatus();
        boolean ready = isNoFillCooldown();
        // The message string is built on every call, whatever the log level.
        LogUtil.d(tag, "canLoad check, hasPassErrorInterval " + currentErrorInterval + "ms :" + hasPassErrorInterval +
                ", hasPassNoFillInterval " + currentNoFillInterval + "ms :" + hasPassNoFillInterval +
                ", hasPassInvalidInterval " + currentInvalidInterval + "ms :" + hasPassInvalidInterval +
                ", isLoading " + loading + ", isReady " + ready + ", LineItem: " + lineItem.getDisplayName());

        if (!hasPassErrorInterval || !hasPassNoFillInterval || !hasPassInvalidInterval) {
            return false;
        }

        if (loading || ready) {
            return false;
        }

        return true;
    }

    /**
     * Time from the last load start to the last failure, e.g. start 2000 and fail 2750 give 750.
     */
    public long getErrorDuration() {
        return failTime - lastLoadStartTime;
    }

    /**
     * With expiry off (expireMs 0) this stays true until some other status is set.
     */
    public boolean isNoFillCooldown() {
        return isNoFillStatus() && !isExpired();
    }

    /**
     * Rejects first while a regular load runs or a filled ad is held. The Hb cooldown checks all
     * return false when headerBidding is false, so an item without header bidding always gets
     * false here. Otherwise a bid in flight or a ready bid also blocks a new one.
     */
    public boolean canHeaderBidding() {
        if (!(!isLoadingStatus() && !isNoFillCooldown())) return false;
        boolean hasPassErrorInterval = isHbErrorCooldownPassed();
        boolean hasPassNoFillInterval = isHbNoFillCooldownPassed();
        boolean hasPassInvalidInterval = isHbInvalidCooldownPassed();

        boolean loading = isInLoadState();
        boolean ready = isShowingValid();
        LogUtil.d(tag, "canHeaderBidding check, hasPassErrorInterval " + currentErrorInterval + "ms: " + hasPassErrorInterval +
                ", hasPassNoFillInterval " + currentNoFillInterval + "ms: " + hasPassNoFillInterval +
                ", hasPassInvalidInterval " + currentInvalidInterval +"ms: "+ hasPassInvalidInterval +
                ", isLoading: " + loading + ", isReady: " + ready + ", LineItem: " + lineItem.getDisplayName());
        if (!hasPassErrorInterval || !hasPassNoFillInterval || !hasPassInvalidInterval) {
            return false;
        }

        if (loading || ready) {
            return false;
        }

        return true;
    }

    public void handleError(AdError error) {
        failTime = System.currentTimeMillis();
        // Undoes the loading step. If a filled ad (2) was held when loading started, adStatus
        // returns to 2 and lastStatus becomes loading (1).
        if (adStatus == Status.Loading) {
            restoreLastStatus();
        }

        // code 3 starts the no-fill cooldown, code 1 the invalid cooldown
        if (error.getCode() == 3) {
            startNoFillCooldown();
        } else if (error.getCode() == 1) {
            startInvalidCooldown();
        } else {
            // Any other code starts the error cooldown.
            startErrorCooldown();
        }
    }

    public boolean isShowingValid() {
        return isShowing() && !isHbShowExpired();
    }

    /**
     * The lookups sit in a try block that catches Exception and Error and prints them. The result
     * is 0 unless both times exist and the end follows a positive start, e.g. 5000 and 5300 give
     * 300.
     */
    public long getStartToEndDuration(Object key) {
        Long startTime = null;
        Long endTime = null;
        try {
            if (key != null) {
                startTime = startTimes.get(key);
                endTime = endTimes.get(key);
            }
        } catch (Exception|Error e) {
            e.printStackTrace();
        }

        if (startTime != null && endTime != null &&
                startTime > 0 && endTime > startTime) {
            return endTime - startTime;
        }
        return 0;
    }

    /**
     * A null key is ignored; recording the same key again overwrites the earlier time.
     */
    public void recordStartTime(Object key) {
        if (key != null) {
            startTimes.put(key, System.currentTimeMillis());
        }
    }

    public void recordEndTime(Object key) {
        if (key != null) {
            endTimes.put(key, System.currentTimeMillis());
        }
    }

    /**
     * Zero when the key is null or has no end time.
     */
    public long getEndTime(Object key) {
        long time = 0L;
        if (key != null) {
            Long value = endTimes.get(key);
            if (value != null) time = value;
        }
        return time;
    }

    /**
     * Also stamps lastLoadStartTime, which regular loads, isRequestTimedOut and getErrorDuration
     * read too.
     */
    public void startLoad() {
        lastLoadStartTime = System.currentTimeMillis();
        loadState = STATE_LOADING;
        loadStartTime = System.currentTimeMillis();
    }

    public void markShowStart() {
        // Showing means the bid is ready; showStartTime starts the clock that isHbShowExpired
        // compares with expireMs.
        loadState = STATE_SHOWING;
        showStartTime = System.currentTimeMillis();
    }

    public long getLoadToShowDuration() {
        return showStartTime - loadStartTime;
    }

    public void onLoadFailed(AdError error) {
        // handleError runs first, so a regular load in progress is also undone. Resetting
        // loadState afterwards stops isInLoadState from blocking canLoad and canHeaderBidding.
        handleError(error);
        loadState = STATE_INIT;
        errorCallbackTime = System.currentTimeMillis();
    }

    public long getLoadToFailDuration() {
        // Load start to failure callback, e.g. 1000 and 1900 give 900.
        return errorCallbackTime - loadStartTime;
    }

    public void setStateClicked() {
        loadState = STATE_CLICKED;
    }

    public boolean isRequestTimedOut() {
        // True only while adStatus is loading: with requestTimeout 3000 and a start at 10000, it
        // turns true after 13000.
        return isLoadingStatus() && hasRequestTimeout() && System.currentTimeMillis() - lastLoadStartTime > requestTimeout;
    }

    public void setErrorInterval(int interval) {
        this.errorInterval = interval;
    }

    public void setNoFillInterval(int noFillInterval) {
        this.noFillInterval = noFillInterval;
    }

    public void setInvalidInterval(int invalidInterval) {
        this.invalidInterval = invalidInterval;
    }

    public boolean isLoadCanceled() {
        return loadCanceled;
    }

    public void setLoadCanceled(boolean loadCanceled) {
        this.loadCanceled = loadCanceled;
    }

    public final boolean isExpired() {
        // Counted from lastFinishTime: expireMs 60000 and a finish at 100000 expire after 160000.
        return isExpireEnabled() && (System.currentTimeMillis() - lastFinishTime > expireMs);
    }

    public final boolean isExpireEnabled() {
        return expireMs > 0;
    }

    public final boolean hasRequestTimeout() {
        return requestTimeout > 0;
    }

    /**
     * restoreLastStatus relies on the one-step history kept here.
     */
    public void setStatus(int status) {
        lastStatus = adStatus;
        adStatus = status;
    }

    /**
     * Calling it twice in a row swaps the two values back.
     */
    public final void restoreLastStatus() {
        setStatus(lastStatus);
    }

    /**
     * Each of the three start methods stamps its own start time and keeps only its own interval
     * nonzero. A later failure of another kind therefore replaces the earlier cooldown instead of
     * adding to it.
     */
    public final void startErrorCooldown() {
        errorTime = System.currentTimeMillis();
        currentErrorInterval = errorInterval;
        currentNoFillInterval = 0;
        currentInvalidInterval = 0;
    }

    public final void startNoFillCooldown() {
        noFillTime = System.currentTimeMillis();
        currentErrorInterval = 0L;
        currentNoFillInterval = noFillInterval;
        currentInvalidInterval = 0L;
    }

    public final void startInvalidCooldown() {
        invalidTime = System.currentTimeMillis();
        currentErrorInterval = 0L;
        currentNoFillInterval = 0L;
        currentInvalidInterval = invalidInterval;
    }

    public final boolean isInvalidCooldownPassed() {
        // Strictly greater: with invalidTime 5000 and interval 2000, it passes from 7001 on.
        return System.currentTimeMillis() - invalidTime > currentInvalidInterval;
    }
    public final boolean isErrorCooldownPassed() {
        return System.currentTimeMillis() - errorTime > currentErrorInterval;
    }

    public final boolean isNoFillCooldownPassed() {
        return System.currentTimeMillis() - noFillTime > currentNoFillInterval;
    }

    public final boolean isHbInvalidCooldownPassed() {
        // The Hb variants also require the headerBidding flag, so for other items they are all
        // false.
        return headerBidding && (System.currentTimeMillis() - invalidTime > currentInvalidInterval);
    }

    public final boolean isHbErrorCooldownPassed() {
        return headerBidding && (System.currentTimeMillis() - errorTime > currentErrorInterval);
    }

    public final boolean isHbNoFillCooldownPassed() {
        return headerBidding && (System.currentTimeMillis() - noFillTime > currentNoFillInterval);
    }

    public final boolean isHbShowExpired() {
        // Unlike isExpired, this counts from showStartTime.
        return headerBidding && isExpireEnabled() && (System.currentTimeMillis() - showStartTime > expireMs);
    }

    public final boolean isInLoadState() {
        return loadState == STATE_LOADING;
    }

    public final boolean isShowing() {
        return loadState == STATE_SHOWING;
    }

    public boolean isLoadingStatus() {
        return adStatus == BANNER_STATUS_LOADING;
    }

    public void startLoadingStatus() {
        // Also stamps lastLoadStartTime, so isRequestTimedOut and markLoadFinished measure from
        // here.
        setStatus(BANNER_STATUS_LOADING);
        lastLoadStartTime = System.currentTimeMillis();
    }

    public boolean isNoFillStatus () {
        return adStatus == BANNER_STATUS_NO_FILL;
    }

    public void markNoFillTime() {
        // Stamps the finish time, restarting the expireMs clock, and sets status 2.
        lastFinishTime = System.currentTimeMillis();
        setStatus(BANNER_STATUS_NO_FILL);
    }

    public long getLastLoadStartTime() {
        return lastLoadStartTime;
    }

    public long getLastFinishTime() {
        return lastFinishTime;
    }

    public void markLoadFinished() {
        // The duration runs from the last load's start to this finish: start 1000 and finish 4000
        // give 3000.
        long finishTime = System.currentTimeMillis();
        lastFinishTime = finishTime;
        long loadDuration = getLoadDuration();
        if (loadDuration > 0) {
            // Here start = finish - duration, e.g. 4000 - 3000 = 1000, which is the start already
            // stored.
            lastLoadStartTime = finishTime - loadDuration;
        } else {
            // With no positive duration, start equals finish and getLoadDuration returns 0.
            lastLoadStartTime = finishTime;
        }
        // Status 2 makes isReady true until expireMs passes from lastFinishTime.
        setStatus(BANNER_STATUS_NO_FILL);
    }

    public long getLoadDuration() {
        return lastFinishTime - lastLoadStartTime;
    }

    // The adapters' and the mediator's names for the states above: a load runs through the
    // banner status (loading, then filled), a header bid through the load state (loading, then
    // its bid ready, then consumed), and a show is timed from its call to its impression.
    public boolean loadTimeout;
    public long callShowTime;
    public long shownTime;
    /**
     * Set by markSkipped; getSkipSpentTime measures it from shownTime.
     */
    public long skipTime;

    public void markLoading() {
        startLoadingStatus();
    }

    public void markLoaded() {
        // Status becomes 2, so isReady turns true until the ad expires.
        markLoadFinished();
    }

    /**
     * A network that refills by itself reports a load nobody asked for.
     */
    public void markAutoRequestLoaded() {
        // Goes through markNoFillTime, which stamps the finish time but leaves lastLoadStartTime
        // alone.
        markNoFillTime();
    }

    public void markLoadFailed(AdError error) {
        // Unlike markHeaderBiddingFailed, this leaves loadState and errorCallbackTime unchanged.
        handleError(error);
    }

    public long getLoadSpentTime() {
        return getLoadDuration();
    }

    public long getLoadFailedSpentTime() {
        return getErrorDuration();
    }

    public boolean isLoading() {
        return isLoadingStatus();
    }

    public boolean isLoadTimeout() {
        // Both this and isTimeOutAfterMaxLoadTime only read the flag that setLoadTimeout stores;
        // neither consults isRequestTimedOut.
        return loadTimeout;
    }

    public void setLoadTimeout(boolean loadTimeout) {
        this.loadTimeout = loadTimeout;
    }

    public boolean isTimeOutAfterMaxLoadTime() {
        return loadTimeout;
    }

    public boolean isLoadStarted() {
        // Stays true after the first load, as nothing here sets lastLoadStartTime back to 0.
        return lastLoadStartTime > 0;
    }

    public boolean isLoadFinished() {
        // Also true before any load has started, since the initial status is not loading.
        return !isLoadingStatus();
    }

    public long getLoadedTime() {
        return lastFinishTime;
    }

    /**
     * Filled and not expired.
     */
    public boolean isReady() {
        return isNoFillCooldown();
    }

    public void markHeaderBidding() {
        // The header-bid names below map onto the loadState methods above.
        startLoad();
    }

    public void markHeaderBiddingFailed(AdError error) {
        onLoadFailed(error);
    }

    public void markHeaderBiddingSuccess() {
        markShowStart();
    }

    public void markHeaderBiddingConsumed() {
        // Clicked (3) is neither loading nor showing, so a consumed bid no longer blocks
        // canHeaderBidding or counts as ready.
        setStateClicked();
    }

    public long getHeaderBiddingSpentTime() {
        return getLoadToShowDuration();
    }

    public long getHeaderBiddingFailedSpentTime() {
        return getLoadToFailDuration();
    }

    public boolean isHeaderBiddingReady() {
        return isShowingValid();
    }

    public void markCallShow() {
        callShowTime = System.currentTimeMillis();
    }

    /**
     * A shown ad is used up: it is no longer ready.
     */
    public void markConsumed() {
        // lastStatus keeps the filled value, so restoreLastStatus could bring it back.
        setStatus(BANNER_STATUS_INIT);
    }

    public void markShown() {
        shownTime = System.currentTimeMillis();
    }

    public long getShownTime() {
        return shownTime;
    }

    public long getShowSpentTime() {
        // Zero unless the show call came first and then the shown mark: 5000 and 5400 give 400.
        return shownTime > callShowTime && callShowTime > 0 ? shownTime - callShowTime : 0;
    }

    public void markSkipped() {
        skipTime = System.currentTimeMillis();
    }

    public long getSkipSpentTime() {
        // Time from shown to skip; zero if either is missing or they are out of order.
        return skipTime > shownTime && shownTime > 0 ? skipTime - shownTime : 0;
    }

    /**
     * A feed ad's impression, keyed by its network object.
     */
    public void markImpression(Object key) {
        // The impression is stored as the key's start time and markShown(key) as its end time.
        // getFeedShowSpentTime is positive only when they happen in that order.
        recordStartTime(key);
    }

    public void markShown(Object key) {
        recordEndTime(key);
    }

    public long getShowTime(Object key) {
        // Same value as getFeedShownTime; 0 when nothing was recorded.
        return getEndTime(key);
    }

    public long getFeedShownTime(Object key) {
        return getEndTime(key);
    }

    public long getFeedShowSpentTime(Object key) {
        return getStartToEndDuration(key);
    }

    /**
     * Aliases used by the field defaults and handleError.
     */
    private static class Status {
        //ad 恢复到初始状态
        static final int None = BANNER_STATUS_INIT;
        //ad 正在加载
        static final int Loading = BANNER_STATUS_LOADING;
    }
}
