/*
 * Runs one ad unit's waterfall. It orders the line items, may first run a header bidding round,
 * then loads up to parallelCount line items at a time until one is ready or none can succeed, and
 * reports the result once per run through listener or, when that is null, fallbackListener.
 * Adapters come lazily from adapterFactory and are cached by ad id in loadedAdapters. An adapter
 * that timed out after its max load time moves to expiredAdapters, where a late load can still be
 * used. Adapter callbacks re-enter through the interfaces this class implements and ask the
 * main-thread WaterfallHandler to run startWaterfall again, while the id lists reset in loadAd
 * decide which line items are still eligible. After loading, show, click, close, reward and video
 * events are tracked and forwarded.
 */
package com.prirato.strategy.base.mediator;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirato.strategy.base.adapter2.AdAdapter;
import com.prirato.strategy.base.adapter2.AdStatus;
import com.prirato.strategy.base.adapter2.BannerAdapter;
import com.prirato.strategy.base.adapter2.BaseAdapter;
import com.prirato.strategy.base.adapter2.NativeFeedLoader;
import com.prirato.strategy.base.device2.NetworkUtils;
import com.prirato.strategy.base.impcontrol.ImpController;
import com.prirato.strategy.base.lineitem.AdUnit;
import com.prirato.strategy.base.lineitem.LineItemConfig;
import com.prirato.strategy.base.listener.AdEventListener;
import com.prirato.strategy.base.listener.AdEventListener2;
import com.prirato.strategy.base.listener.AdUnitCallback;
import com.prirato.strategy.base.listener.InnerHeaderBiddingListener;
import com.prirato.strategy.base.listener.InterstitialCallback;
import com.prirato.strategy.base.listener.RewardedInnerListener;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.HeaderBiddingResponse;
import com.tornerel.ads.core.api.model.LoadMode;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.model.SecondaryLineItem;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;
import com.tornerel.ads.core.api.tracker.InnerTrackAdUnitItem;
import com.tornerel.ads.core.api.tracker.InnerTrackItem;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Mediator<T extends AdAdapter> extends AbstractAdUnit<T>
        implements AdUnitCallback, InnerHeaderBiddingListener, InterstitialCallback,
        RewardedInnerListener, AdEventListener2 {
    /**
     * Log prefix built from the ad type name and unit id in the constructor.
     */
    private String tag;
    /**
     * Guards replacing and sorting lineItems, and iteration over it in getReadyAdapter and
     * filterAdapters.
     */
    private final Object lock = new Object();
    protected AdUnit adUnit;
    /**
     * The primary receiver of outcomes and events. When it is set, fallbackListener is not called
     * for the same event.
     */
    private AdEventListener listener;
    /**
     * Used only for events that arrive while listener is null. Feed events pass the Feed to this
     * callback but not to listener.
     */
    private AdUnitCallback fallbackListener;
    protected AdapterFactory<T> adapterFactory;
    private LineItemFilter lineItemFilter;

    /**
     * The current adapter for each line item, keyed by ad id. Entries are added only by
     * prepareAdapter and removed by removeAdapter.
     */
    private Map<String, T> loadedAdapters;
    protected List<LineItemConfig> lineItems;
    /**
     * Adapters taken out of loadedAdapters after timing out past their max load time, kept so a
     * load that finishes late can still be served.
     */
    private Map<String, T> expiredAdapters;
    /**
     * Upper bound on adapters loading at once, read from the load mode in setAdUnit2.
     */
    protected int parallelCount;
    private WaterfallHandler handler;

    /**
     * Ad ids already picked during this run. startWaterfall's load pass skips them, so each line
     * item is loaded at most once per run.
     */
    private List<String> checkedLineItems;
    /**
     * Ad ids that failed in this run. Together with timedOutLineItems this decides isAllFailed.
     */
    private List<String> failedLineItems;
    /**
     * Ad ids whose load timeout fired before they were ready. onAdLoaded takes an id back out when
     * its load completes later.
     */
    private List<String> timedOutLineItems;
    /**
     * Ad ids whose request was already tracked in this run, so a bid followed by a load of the
     * same line item is tracked only once.
     */
    private List<String> requestedLineItems;
    /**
     * Line item errors collected while running, attached to the unit-level error passed to fail.
     */
    private List<AdError> errors;
    /**
     * Banner refresh intervals saved by removeAdapter, so the replacement adapter built by
     * prepareAdapter keeps the same interval.
     */
    private Map<String, Integer> refreshIntervals = new HashMap<>();
    /**
     * Ad ids with a header bid still outstanding. Non-shuffle mode resumes the waterfall once this
     * list empties.
     */
    private List<String> headerBiddingIds;
    /**
     * True from loadAd until fail or notifyLoadSuccess. While it is true, a second loadAd is
     * ignored and callbacks keep advancing the waterfall.
     */
    private boolean running;
    private long startTime;
    /**
     * Set only when loadAdapter starts a load. startWaterfall fails the run if every line item was
     * checked while this is still false.
     */
    private boolean lineItemStarted;
    /**
     * Set by the first of fail or notifyLoadSuccess in a run, so the outcome is reported once.
     */
    private boolean finished;
    /**
     * Chosen by the load mode. It decides whether the first ready line item wins at once (TIME) or
     * waits for pricier loads still running (ECPM).
     */
    private LoadMode.Priority priority;

    /**
     * Posted by loadAd with the unit's bidding timeout. fail, notifyLoadSuccess and release remove
     * it.
     */
    private Runnable headerBiddingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (running) {
                // The waterfall is still paused unless the last bid to answer has resumed it. Bids
                // that answered while others were outstanding leave it paused, so this timeout
                // resumes it then, and never a second time.
                if (WaterfallHandler.isPaused(handler)) {
                    LogUtil.d(tag, "Header Bidding All Reach TimeOut, Do Normal Waterfall");
                    WaterfallHandler.resumeHandler(handler);
                } else {
                    LogUtil.d(tag, "Header Bidding Has Finish At Least One, Normal Waterfall Has Started");
                }
            }
        }
    };

    /**
     * Order matters here. lineItemFilter must be assigned before setAdUnit2 reads it, and
     * setAdUnit2 must fill lineItems before getLineItemCount sizes the two adapter maps.
     */
    public Mediator(AdUnit adUnit, LineItemFilter lineItemFilter, AdapterFactory<T> adapterFactory) {
        this.tag = adUnit.getAdType().getName() + "_" + adUnit.getId();
        this.lineItemFilter = lineItemFilter;
        setAdUnit2(adUnit);
        this.adapterFactory = adapterFactory;
        int lineItemsCount = getLineItemCount();
        loadedAdapters = Collections.synchronizedMap(new HashMap<>(lineItemsCount));
        expiredAdapters = Collections.synchronizedMap(new HashMap<>(lineItemsCount));
        // Bound to the main looper, so every waterfall step and load timeout runs on the main
        // thread. The handler starts paused and does nothing until loadAd resumes it.
        handler = new Mediator.WaterfallHandler(this, Looper.getMainLooper());
        checkedLineItems = new ArrayList<>();
        failedLineItems = new ArrayList<>();
        timedOutLineItems = new ArrayList<>();
        requestedLineItems = new ArrayList<>();
        headerBiddingIds = new ArrayList<>();
        errors = new ArrayList<>();
        LogUtil.d(tag, "Init Mediator");
    }

    private int getLineItemCount() {
        return lineItems.size();
    }

    /**
     * Builds a weighted random order by drawing one line item at a time with collectAdapters and
     * removing it from the pool. With ratios 1 and 3, the second item comes first about three
     * times in four.
     */
    private void shuffleLineItems() {
        List<LineItemConfig> tempList = new ArrayList<>(lineItems);
        List<LineItemConfig> resultList = new ArrayList<>();

        final int size = tempList.size();
        for (int i = 0; i < size; ++i) {
            LineItemConfig lineItem = collectAdapters(tempList);
            resultList.add(lineItem);
            tempList.remove(lineItem);
        }

        // Replaces the list reference in one step under the lock, so readers that hold the lock
        // never see a half-built order.
        synchronized (lock) {
            lineItems = resultList;
        }
    }

    // Picks a line item at random, weighted by its load weight.
    private LineItemConfig collectAdapters(List<LineItemConfig> lineItemList) {
        // One candidate needs no draw. This also keeps the final draw of shuffleLineItems cheap.
        if (lineItemList.size() == 1) {
            return lineItemList.get(0);
        }

        int maxLoadWeight = 0;
        for (LineItemConfig lineItem : lineItemList) {
            maxLoadWeight += lineItem.getRatio();
        }
        // When every ratio is zero, the first item is returned. This also keeps nextInt away from
        // a zero bound, which throws IllegalArgumentException.
        if (maxLoadWeight == 0) {
            return lineItemList.get(0);
        }

        // Random value in [1, maxLoadWeight]
        int randomWeight = new Random().nextInt(maxLoadWeight) + 1;
        int lineItemCount = lineItemList.size();
        int[] weights = new int[lineItemCount];
        // weights holds running totals. Ratios 2, 5 and 3 give 2, 7 and 10.
        for (int i = 0; i < lineItemCount; i++) {
            weights[i] = sumLoadWeights(i, lineItemList);
        }

        // Finds the range that holds randomWeight. With totals 2, 7 and 10, a draw of 6 is above 2
        // and at most 7, so index 1 is chosen. A draw of 9 reaches the last item, which is taken
        // without a comparison because every value above the second-to-last total falls into it.
        int index = -1;
        for (int i = 0; i < lineItemCount; i++) {
            if (i == 0) {
                if (randomWeight <= weights[i]) {
                    index = i;
                    break;
                }
            } else if (i == lineItemCount - 1) {
                index = i;
                break;
            } else {
                int p = weights[i - 1];
                int q = weights[i];
                if (randomWeight > p && randomWeight <= q) {
                    index = i;
                    break;
                }
            }
        }
        return lineItemList.get(index);
    }

    /**
     * Sum of the ratios from index 0 through index inclusive.
     */
    private int sumLoadWeights(int index, List<LineItemConfig> lineItemList) {
        int totalWeights = 0;
        for (int i = 0; i <= index; i++) {
            totalWeights += lineItemList.get(i).getRatio();
        }
        return totalWeights;
    }

    /**
     * Logs the current order under the load mode name, one display name per line.
     */
    private void logLineItems() {
        String loadMode = adUnit.getLoadMode().getMode().getName();
        LogUtil.d(tag, "===== " + loadMode + ", LineItem List (Size " + lineItems.size() + ") Is: =====");
        for (LineItemConfig lineItem : lineItems) {
            LogUtil.d(tag, lineItem.getDisplayName());
        }
        LogUtil.d(tag, "===== " + loadMode + ", LineItem List (Size " + lineItems.size() + ") End. =====");
    }

    /**
     * Refreshes the load settings and the filtered line item list from the given unit. It also
     * runs from the constructor.
     */
    @Override
    public void setAdUnit2(AdUnit adUnit) {
        this.adUnit = adUnit;
        this.parallelCount = adUnit.getLoadMode().getParallelCount();
        this.priority = adUnit.getLoadMode().getPriority();
        synchronized (lock) {
            this.lineItems = adUnit.getLineItemList(lineItemFilter);
        }
    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setCallback(AdUnitCallback callback) {
        this.fallbackListener = callback;
    }

    /**
     * Starts one run. While a run is in progress the call only logs, so it takes fail or
     * notifyLoadSuccess to clear running before the unit can load again.
     */
    @Override
    public void loadAd() {
        if (!running) {
            LogUtil.d(tag, "Start Mediator, " + adUnit.getLoadMode());
            running = true;
            // Clears every per-run list so ids from an earlier run do not count as checked,
            // failed, timed out, requested or bidding.
            checkedLineItems.clear();
            lineItemStarted = false;
            finished = false;
            failedLineItems.clear();
            timedOutLineItems.clear();
            requestedLineItems.clear();
            headerBiddingIds.clear();
            errors.clear();
            startTime = System.currentTimeMillis();

            // Outside shuffle mode the list is shuffled and then sorted. Collections.sort is
            // stable, so line items that compare equal end up in random order rather than config
            // order.
            if (adUnit.getLoadMode().getMode() == LoadMode.Mode.SHUFFLE) {
                shuffleLineItems();
            } else {
                synchronized (lock) {
                    Collections.shuffle(lineItems);
                    Collections.sort(lineItems);
                }
            }
            logLineItems();

            // The waterfall starts immediately in shuffle mode, for AutoLoadAdUnit instances, or
            // when no bid could start. Otherwise it stays paused until the bids resolve or the
            // timeout task runs.
            if (adUnit.getLoadMode().getMode() == LoadMode.Mode.SHUFFLE) {
                LogUtil.d(tag, "Shuffle Mode, Directly Start Waterfall");
                WaterfallHandler.resumeHandler(handler);
            } else if (this instanceof AutoLoadAdUnit) {
                LogUtil.d(tag, "CL Mode, Directly Start Waterfall");
                WaterfallHandler.resumeHandler(handler);
            } else if (startHeaderBiddingRound()) {
                int timeOutTime = adUnit.getHeaderBiddingRequestTimeOut();
                LogUtil.d(tag, "Has LineItem Do Header Bidding, Wait Bidding RequestTimeOut: "
                        + timeOutTime + "ms");
                // Runs the timeout task on the same handler after the unit's bidding timeout in
                // milliseconds. The task resumes the waterfall only if no bid has done so already.
                handler.postDelayed(headerBiddingTimeoutTask, timeOutTime);
            } else {
                LogUtil.d(tag, "No LineItem Do Header Bidding, Directly Start Waterfall");
                WaterfallHandler.resumeHandler(handler);
            }
        } else {
            LogUtil.d(tag, "Mediator Is Loading");
        }
    }

    /**
     * Starts a bid for each header bidding line item and returns true if at least one started.
     * Offline it returns false at once, so loadAd starts the plain waterfall.
     */
    protected boolean startHeaderBiddingRound() {
        if (!NetworkUtils.isConnected(TorneRelAds.getDefault().getContext())) {
            LogUtil.d(tag, "HeaderBidding Network Error");
            return false;
        }

        boolean hasAnyBidding = false;
        for (LineItemConfig lineItem : lineItems) {
            if (lineItem.isHeaderBidding()) {
                LogUtil.d(tag, "LineItem Is HeaderBidding: " + lineItem.getDisplayName());
                // Swaps out a stale cached adapter first, so the bid runs on an adapter that can
                // still bid.
                replaceAdapterIfReady(lineItem);
                if (startHeaderBidding(lineItem)) {
                    hasAnyBidding = true;
                }
            }
        }
        return hasAnyBidding;
    }

    /**
     * Returns true only when the adapter accepted the bid request. A refusal marks the line item
     * failed, and a factory error is reported as a bid failure.
     */
    private boolean startHeaderBidding(LineItemConfig lineItem) {
        AdapterFactory.AdapterResult<T> result = prepareAdapter(lineItem);
        T adapter = result.adapter;
        if (adapter != null) {
            boolean canBidding = adapter.innerHeaderBidding();
            if (canBidding) {
                LogUtil.d(tag, "Start HeaderBidding LineItem: " + lineItem.getDisplayName());
                // The request is tracked once per line item per run, even if it is bid on and
                // later loaded.
                if (!requestedLineItems.contains(lineItem.getAdId())) {
                    requestedLineItems.add(lineItem.getAdId());
                    TorneRelAdsTracker.getInstance().trackAdRequest(
                            InnerTrackItem.create()
                                    .setLineItem(lineItem)
                                    .setLineItemRequestId(getLineItemRequestIdOfAdapter(adapter))
                                    .setAdUnitRequestId(getAdUnitRequestId(adapter))
                    );
                }
                // The id stays here until onHeaderBiddingSuccess or onHeaderBiddingFailed removes
                // it. Until then loadAdapter does not mark it failed.
                headerBiddingIds.add(lineItem.getAdId());
                return true;
            } else {
                failedLineItems.add(lineItem.getAdId());
                LogUtil.d(tag, "Cannot HeaderBidding LineItem: " + lineItem.getDisplayName());
            }
        } else {
            // No adapter could be built, so the factory's error is passed on as a bid failure.
            // That also removes the id from headerBiddingIds and records it as failed.
            AdError error = result.error;
            onHeaderBiddingFailed(lineItem.getAdId(), error);
        }
        return false;
    }

    /**
     * Stores the bid price on the line item, re-sorts the list outside shuffle mode, and continues
     * the waterfall once the last outstanding bid has answered.
     */
    @Override
    public void onHeaderBiddingSuccess(String adId, HeaderBiddingResponse response) {
        float price = (float) response.getECPM();
        LineItemConfig lineItem = getLineItemById(adId);
        if (lineItem != null) {
            // The price is stored on the line item before the re-sort below and before
            // hasHigherEcpmReady or the win and loss notices read it.
            lineItem.setEcpm(price);
            LogUtil.d(tag, "HeaderBiddingSuccess, eCPM: " + price + ", LineItem: " + lineItem.describe());
        }
        T adapter = loadedAdapters.get(adId);
        if (adapter != null) {
            // Spent time is kept in milliseconds and logged in seconds, so 1500 prints as 1.5.
            float headerBiddingSpentTime = adapter.getStatus().getHeaderBiddingSpentTime() / 1000.0f;
            LogUtil.d(tag, "HeaderBidding Success SpentTime is " + headerBiddingSpentTime + "s");
        }

        if (adUnit.getLoadMode().getMode() != LoadMode.Mode.SHUFFLE) {
            LogUtil.d(tag, "Not Shuffle Mode, Sort LineItemList");
            synchronized (lock) {
                Collections.sort(lineItems);
            }

            String loadMode = adUnit.getLoadMode().getMode().getName();
            LogUtil.d(tag, "===== " + loadMode + ", BidSuccess Sorted LineItem List Is: =====");
            for (LineItemConfig sortedLineItem : lineItems) {
                LogUtil.d(tag, sortedLineItem.getDisplayName());
            }
            LogUtil.d(tag, "===== " + loadMode + ", BidSuccess Sorted LineItem List End. =====");

            headerBiddingIds.remove(adId);
            // Only the last bid to answer moves the waterfall. If the handler is still paused, the
            // bidding wait ends here. If the timeout already resumed it, a fresh step is queued so
            // the new order is used.
            if (headerBiddingIds.isEmpty() && running) {
                LogUtil.d(tag, "All HeaderBidding Finish, Do Normal Waterfall");
                if (WaterfallHandler.isPaused(handler)) {
                    WaterfallHandler.resumeHandler(handler);
                } else {
                    WaterfallHandler.requestNextHandler(handler);
                }
            }
        } else {
            // In shuffle mode the order is left alone and headerBiddingIds is not changed here.
            // The load timeout posted when the bid started drives the next step.
            LogUtil.d(tag, "Shuffle Mode, Don't Sort LineItemList");
        }
    }

    /**
     * The id is removed before notifyLineItemFailed, so that method sees an empty list when this
     * was the last outstanding bid.
     */
    @Override
    public void onHeaderBiddingFailed(String lineitemId, AdError adError) {
        headerBiddingIds.remove(lineitemId);
        notifyLineItemFailed(lineitemId, adError, true);
    }

    /**
     * Ends the run with a unit-level error. The handler is stopped before the finished check, so
     * the queued steps and load timeouts are dropped even on a repeated call.
     */
    protected void fail(AdError error) {
        handler.removeCallbacks(headerBiddingTimeoutTask);
        WaterfallHandler.pauseHandler(handler);

        if (!finished) {
            finished = true;
            // The unit error carries every line item error collected in this run and the
            // milliseconds since loadAd.
            error.setIsAdUnitLevelError(true, adUnit)
                    .setLineItemErrorList(errors);
            error.setAdUnitFailedSpentTime(System.currentTimeMillis() - startTime);
            if (listener != null) {
                // An empty id is passed because the failure belongs to the unit, not to one line
                // item.
                listener.onAdFailedToLoad("", error);
            } else if (fallbackListener != null) {
                fallbackListener.onAdFailedToLoad("", error);
            }
            // Clearing running lets the next loadAd start a new run. Callbacks that arrive later
            // no longer advance the waterfall.
            running = false;
            TorneRelAdsTracker.getInstance().trackAdUnitFailedToLoad(adUnit, error);
        }
    }

    /**
     * One waterfall step. It reports a ready line item if the priority rule allows, fails the run
     * when nothing is left, and otherwise starts loads up to the free parallel slots.
     */
    protected void startWaterfall() {
        String readyThreadId = null;
        int readyCount = 0;
        // The first pass walks the list in order, so readyThreadId is the earliest ready line
        // item. Ready items are also marked checked so the load pass below does not reload them.
        for (LineItemConfig lineItem : lineItems) {
            if (canLoadLineItem(lineItem)) {
                if (!checkedLineItems.contains(lineItem.getAdId())) {
                    checkedLineItems.add(lineItem.getAdId());
                }
                if (readyThreadId == null) {
                    readyThreadId = lineItem.getAdId();
                }
                readyCount++;
                LogUtil.d(tag, "Find Ready LineItem: " + lineItem.getDisplayName());
            }
        }

        if (readyCount > 0) {
            // With TIME priority, the earliest ready line item wins at once. With ECPM it wins
            // only if no load still in flight has a higher price. A ready item at 2.0 with another
            // still loading at 3.5 waits. Any other priority goes on to load more.
            if (priority == LoadMode.Priority.TIME) {
                notifyLoadSuccess(readyThreadId);
                return;
            } else if (priority == LoadMode.Priority.ECPM) {
                if (!hasHigherEcpmReady(readyThreadId)) {
                    notifyLoadSuccess(readyThreadId);
                    return;
                }
            }
        }

        // Checked before loading more, so a run where each line item has failed or timed out ends
        // here.
        if (isAllFailed()) {
            LogUtil.d(tag, "All Failed");
            fail(AdError.INTERNAL_ERROR().innerMessage("All LineItem Failed"));
            return;
        }

        // Offline, the run fails only when nothing is still loading. If a load is in flight, the
        // step goes on and waits for that load's callback.
        if (!NetworkUtils.isConnected(TorneRelAds.getDefault().getContext())) {
            LogUtil.d(tag, "Network Is Not Connected");
            if (countLoadingAdapters() == 0) {
                LogUtil.d(tag, "Load Failed");
                fail(AdError.NETWORK_ERROR().innerMessage("Network Error"));
                return;
            }
        }

        // Free slots: with parallelCount 3 and one adapter loading, up to two new loads start. A
        // zero or negative result ends the loop on its first check.
        int toLoadCount = parallelCount - countLoadingAdapters();
        int loadedCount = 0;
        for (LineItemConfig lineItem : lineItems) {
            if (loadedCount >= toLoadCount) {
                break;
            }
            if (!checkedLineItems.contains(lineItem.getAdId())) {
                // Outside shuffle mode, a header bidding line item is skipped until its bid is
                // ready, and it is not marked checked, so a later step can still load it.
                if (adUnit.getLoadMode().getMode() != LoadMode.Mode.SHUFFLE && lineItem.isHeaderBidding() && (!lineItem.isHeaderBidding() || createAdapter(lineItem) == null || !createAdapter(lineItem).innerIsHeaderBiddingReady())) {
                    LogUtil.d(tag, "This LineItem is HeaderBidding but not ready.");
                    continue;
                }
                // Marked checked before the load attempt, so steps queued by a failure callback
                // skip it whether or not the load starts.
                checkedLineItems.add(lineItem.getAdId());
                // Drops a stale cached adapter so loadNextLineItem builds a fresh one instead of
                // reusing it.
                replaceAdapterIfReady(lineItem);
                boolean success = loadNextLineItem(lineItem);
                if (success) {
                    loadedCount++;
                } else {
                    LogUtil.d(tag, "loadLineItem fail");
                }
            } else {
                LogUtil.d(tag, "checkedLineItemList contains LineItem");
            }
        }

        // Repeated after the load pass because failures recorded during the pass can leave no line
        // item alive.
        if (isAllFailed()) {
            LogUtil.d(tag, "All Failed");
            fail(AdError.INTERNAL_ERROR().innerMessage("All LineItem Failed"));
            return;
        }

        // Every line item has been checked and none started loading, so no callback can arrive to
        // end the run.
        if (checkedLineItems.size() == lineItems.size() && !lineItemStarted) {
            fail(AdError.INTERNAL_ERROR().innerMessage("No LineItem Started"));
        }
    }

    /**
     * Queues a load timeout for the line item. A bid started from the shuffle-mode waterfall also
     * gets its bidding timeout added, so 5000 ms plus 2000 ms gives 7000 ms. pause removes these
     * messages.
     */
    private void sendLoadTimeout(LineItemConfig lineItem, boolean immediateStartWaterfall) {
        Message message = new Message();
        message.what = WaterfallHandler.MSG_LOAD_TIMEOUT;
        message.obj = lineItem;
        if (immediateStartWaterfall) {
            handler.sendMessageDelayed(message, lineItem.isHeaderBidding() ? (lineItem.getRequestTimeOut() + lineItem.getHeaderBiddingTimeOut()) : lineItem.getRequestTimeOut());
        } else {
            handler.sendMessageDelayed(message, lineItem.getRequestTimeOut());
        }
    }

    /**
     * Returns true when a request started. In shuffle mode a header bidding line item is bid on
     * here instead of loaded, and its timeout covers both phases.
     */
    private boolean loadNextLineItem(LineItemConfig lineItem) {
        AdapterFactory.AdapterResult<T> result = prepareAdapter(lineItem);
        T adapter = result.adapter;
        if (adapter != null) {
            if (adUnit.getLoadMode().getMode() == LoadMode.Mode.SHUFFLE && lineItem.isHeaderBidding()) {
                boolean canLoad = startHeaderBidding(lineItem);
                if (canLoad) {
                    sendLoadTimeout(lineItem, true);
                }
                return canLoad;
            }
            return loadAdapter(adapter, lineItem);
        } else {
            // Reports the factory error unless the line item is already failed, so one line item
            // is not failed twice.
            if (!failedLineItems.contains(lineItem.getAdId())) {
                AdError error = result.error;
                onAdFailedToLoad(lineItem.getAdId(), error);
            }
        }
        return false;
    }

    /**
     * Asks the adapter to load. On success it records that a load started, queues the timeout, and
     * tracks the request once per run.
     */
    private boolean loadAdapter(T adapter, LineItemConfig lineItem) {
		boolean canLoad = adapter.innerLoadAd();
		if (canLoad) {
			// This is the only place that sets the flag checked at the end of startWaterfall.
			lineItemStarted = true;
			sendLoadTimeout(lineItem, false);
			LogUtil.d(tag, "Start Load LineItem: " + lineItem.getDisplayName());
			if (!requestedLineItems.contains(lineItem.getAdId())) {
				requestedLineItems.add(lineItem.getAdId());
				TorneRelAdsTracker.getInstance().trackAdRequest(
						InnerTrackItem.create()
								.setLineItem(lineItem)
								.setLineItemRequestId(getLineItemRequestIdOfAdapter(adapter))
								.setAdUnitRequestId(getAdUnitRequestId(adapter))
				);
			}
			return true;
		} else {
			// A header bidding line item that is still bidding is not counted as failed.
			if (!lineItem.isHeaderBidding() || !headerBiddingIds.contains(lineItem.getAdId())) {
				failedLineItems.add(lineItem.getAdId());
				LogUtil.d(tag, "Cannot Load LineItem: " +
						lineItem.getDisplayName());
			}
		}
		return false;
    }

    /**
     * True when either the expired adapter or the cached current adapter for the line item is
     * ready. createAdapter here only looks up the cache and never builds an adapter.
     */
    private boolean canLoadLineItem(LineItemConfig lineItem) {
        AdAdapter expiredAdapter = expiredAdapters.get(lineItem.getAdId());
        if (expiredAdapter != null && expiredAdapter.innerIsReady()) {
            return true;
        }
        T adapter = createAdapter(lineItem);
        if (adapter != null && adapter.innerIsReady()) {
            return true;
        }
        return false;
    }

    /**
     * Counts cached current adapters that started but have not finished loading. Expired adapters
     * are not counted. The values are copied into a list before the loop.
     */
    protected int countLoadingAdapters() {
        int count = 0;
        Collection<T> adapters = loadedAdapters.values();
        List<T> list = new ArrayList<>(adapters);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            T adapter = list.get(i);
            AdStatus status = adapter.getStatus();
            if (status.isLoadStarted() && !status.isLoadFinished()) {
                ++count;
            }
        }
        return count;
    }

    /**
     * True only when each line item is failed or timed out, so a line item that is still bidding
     * or loading keeps the run alive. An empty list gives true.
     */
    private boolean isAllFailed() {
        for (LineItemConfig lineItem : lineItems) {
            String lineItemId = lineItem.getAdId();
            if (!failedLineItems.contains(lineItemId) && !timedOutLineItems.contains(lineItemId)) {
                if (headerBiddingIds.contains(lineItemId)) {
                    LogUtil.d(tag, "isAllFailed : this medId is bidding.");
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Ends the run with a success. It stops the handler, sends bid win and loss notices before the
     * listener hears of the load, and tracks the load time in milliseconds.
     */
    protected void notifyLoadSuccess(String lineItemId) {
        handler.removeCallbacks(headerBiddingTimeoutTask);
        WaterfallHandler.pauseHandler(handler);
        if (!finished) {
            finished = true;
            LineItemConfig lineItem = getLineItemById(lineItemId);
            notifyHeaderBiddingWinOrLoss(lineItem);
            if (listener != null) {
                listener.onAdLoaded(lineItemId);
            } else if (fallbackListener != null) {
                fallbackListener.onAdLoaded(lineItemId);
            }
            running = false;
            long spentTime = System.currentTimeMillis() - startTime;
            LogUtil.d(tag, "AdUnit Load Success SpentTime is " + (float) spentTime / 1000 + "s");

            AdAdapter adapter = null;
            if (lineItem != null) {
                // Looked up from the cache only, for its secondary line item. The tracked item
                // carries null when no adapter is cached.
                adapter = createAdapter(lineItem);
                LogUtil.d(tag, "***** Notify AdUnit Load Success ***** LineItem: " + lineItem.getDisplayName());
            }
            TorneRelAdsTracker.getInstance().trackAdUnitLoaded(
                    new InnerTrackAdUnitItem()
                            .setAdUnit(adUnit)
                            .setLineItem(lineItem)
                            .setSecondaryLineItem(adapter != null ? adapter.getSecondaryLineItem() : null)
                            .setLoadSpentTime(spentTime)
            );
        }
    }

    /**
     * Reads one timestamp from an adapter, letting getAdapterByTime compare expired and current
     * adapters on different events.
     */
    protected interface TimeExtractor<T> {
        long getTime(T adapter);
    }

    /**
     * Compares the two adapters by the time they loaded.
     */
    private T getAdapterByLongestTime(String lineItemId) {
        return getAdapterByTime(lineItemId, new Mediator.TimeExtractor<T>() {
            @Override
            public long getTime(T adapter) {
                AdStatus adStatus = adapter.getStatus();
                return adStatus.getLoadedTime();
            }
        });
    }

    /**
     * Compares the two adapters by the time they were shown.
     */
    private T getShownAdapter(String lineItemId) {
        return getAdapterByTime(lineItemId, new Mediator.TimeExtractor<T>() {
            @Override
            public long getTime(T adapter) {
                return adapter.getStatus().getShownTime();
            }
        });
    }

    // Returns whichever of the expired and current adapters has the more recent timestamp.
    private T getAdapterByTime(String lineItemId, Mediator.TimeExtractor<T> getter) {
        // A missing adapter keeps an age equal to the current time, which is the oldest possible.
        // At now 1000 with an expired load at 100 and a current load at 300, the ages are 900 and
        // 700, so the current adapter is returned. A tie goes to the current map, so with neither
        // present the result is null.
        long currentTime = System.currentTimeMillis();
        long expiredAdCacheTime = currentTime;
        AdAdapter adapter = expiredAdapters.get(lineItemId);
        if (adapter != null) {
            expiredAdCacheTime -= getter.getTime((T) adapter);
        }
        long loadedAdCacheTime = currentTime;
        adapter = loadedAdapters.get(lineItemId);
        if (adapter != null) {
            loadedAdCacheTime -= getter.getTime((T) adapter);
        }
        if (loadedAdCacheTime <= expiredAdCacheTime) {
            adapter = loadedAdapters.get(lineItemId);
        } else {
            adapter = expiredAdapters.get(lineItemId);
        }
        return (T) adapter;
    }

    /**
     * Tracks the failure and records the id as failed. While running it keeps the error for the
     * unit-level report and moves the waterfall along.
     */
    protected void notifyLineItemFailed(String adId, AdError error, boolean isHeaderBiddingFailed) {
        LineItemConfig lineItem = getLineItemById(adId);
        if (lineItem != null) {
            error.setLineItem(lineItem);
            if (!finished) {
                LogUtil.e(tag, "LineItem FailedToLoad, Error is:\n" + error);
            }
            TorneRelAdsTracker.getInstance().trackAdFailedToLoad(
                    InnerTrackItem.create()
                            .setLineItem(lineItem)
                            .setLineItemRequestId(getLineItemRequestIdOf(lineItem))
                            .setAdError(error)
            );
        }

        failedLineItems.add(adId);
        if (running) {
            errors.add(error);
            // A failed bid resumes the waterfall only if it was the last outstanding bid and the
            // handler is still paused. Otherwise the timeout task or a pending step carries on.
            if (isHeaderBiddingFailed) {
                LogUtil.d(tag, "isHeaderBidding LineItem Failed");
                if (headerBiddingIds.isEmpty()) {
                    LogUtil.d(tag, "mHeaderBiddingMedList Is Empty");
                    if (WaterfallHandler.isPaused(handler)) {
                        LogUtil.d(tag, "All HeaderBidding Finish, Start Normal Waterfall");
                        WaterfallHandler.resumeHandler(handler);
                    }
                }
            } else {
                // A failed load queues a step to fill the freed slot. requestNext does nothing
                // while paused.
                WaterfallHandler.requestNextHandler(handler);
            }
        }
    }

    /**
     * Walks the list in order and prefers an expired ready adapter over the current one for the
     * same line item. Null when nothing is ready.
     */
    @Override
    public T getReadyAdapter() {
        synchronized (lock) {
            for (LineItemConfig lineItem : lineItems) {
                AdAdapter expiredAdapter = expiredAdapters.get(lineItem.getAdId());
                if (expiredAdapter != null && expiredAdapter.innerIsReady()) {
                    return (T) expiredAdapter;
                }
                AdAdapter adapter = loadedAdapters.get(lineItem.getAdId());
                if (adapter != null && adapter.innerIsReady()) {
                    return (T) adapter;
                }
            }
            return null;
        }
    }

    /**
     * Only a cache lookup. It returns null when no adapter exists for the line item and never
     * builds one.
     */
    @Override
    public T createAdapter(LineItemConfig lineItem) {
        if (loadedAdapters.containsKey(lineItem.getAdId())) {
            return loadedAdapters.get(lineItem.getAdId());
        }
        return null;
    }

    /**
     * Returns the cached adapter or builds one through the factory. A new adapter gets this
     * mediator as its listeners and any saved banner refresh interval, then goes into
     * loadedAdapters. On a factory failure, result.error holds the cause and nothing is cached.
     */
    public AdapterFactory.AdapterResult<T> prepareAdapter(LineItemConfig lineItem) {
        AdapterFactory.AdapterResult<T> result = new AdapterFactory.AdapterResult<>();
        T adapter = createAdapter(lineItem);
        if (adapter != null) {
            result.adapter = adapter;
        } else {
            result = adapterFactory.createAdapter(lineItem);
            adapter = result.adapter;
            if (adapter != null) {
                // Feed loaders report through the feed listener, so they get that one instead of
                // the plain ad listener.
                if (adapter instanceof NativeFeedLoader) {
                    ((NativeFeedLoader) adapter).setFeedAdListener(this);
                } else {
                    adapter.setAdListener(this);
                }
                if (adapter instanceof BannerAdapter
                        && refreshIntervals.containsKey(lineItem.getAdId())) {
                    int interval = refreshIntervals.get(lineItem.getAdId());
                    ((BannerAdapter) adapter).setRefreshInterval(interval);
                }
                adapter.setHeaderBiddingListener(this);
                loadedAdapters.put(lineItem.getAdId(), adapter);
            } else {
                LogUtil.e(tag, result.error.toString());
            }
        }
        return result;
    }

    /**
     * Prepares a line item for a new request. It drops an expired adapter that is not ready and no
     * longer flagged as timed out after max load time.
     */
    protected void replaceAdapterIfReady(LineItemConfig lineItem) {
        AdAdapter expiredAdapter = expiredAdapters.get(lineItem.getAdId());
        if (expiredAdapter != null &&
                !expiredAdapter.getStatus().isTimeOutAfterMaxLoadTime() && !expiredAdapter.innerIsReady()) {
            expiredAdapters.remove(lineItem.getAdId());
        }

        // When the unit does not reuse adapters, a cached adapter that is not ready but could bid
        // or load again is removed, so prepareAdapter builds a fresh one. A ready adapter is kept.
        if (!adUnit.reusesAdapters()) {
            T adapter = createAdapter(lineItem);
            if (adapter != null && !adapter.innerIsReady()) {
                if (lineItem.isHeaderBidding()) {
                    if (adapter.innerCanHeaderBidding()) {
                        removeAdapter(adapter, lineItem);
                        LogUtil.d(tag, "Header Bidding Can Load, Remove Old Adapter");
                    }
                } else if (adapter.innerCanLoad()) {
                    removeAdapter(adapter, lineItem);
                    LogUtil.d(tag, "Not Header Bidding And Can Load, Remove Old Adapter");
                }
            }
        }
    }

    /**
     * Takes the adapter out of the cache. It keeps it in expiredAdapters if it timed out after its
     * max load time, and saves a banner's refresh interval for the replacement.
     */
    private void removeAdapter(T adapter, LineItemConfig lineItem) {
        loadedAdapters.remove(lineItem.getAdId());
        if (adapter.getStatus().isTimeOutAfterMaxLoadTime()) {
            LogUtil.d(tag, "Cache TimeOutAfterMaxLoadTime LineItem, It May Loaded In Future: " +
                    lineItem.getDisplayName());
            expiredAdapters.put(lineItem.getAdId(), adapter);
        }
        if (adapter instanceof BannerAdapter) {
            refreshIntervals.put(lineItem.getAdId(), ((BannerAdapter) adapter).getRefreshInterval());
        }
    }

    /**
     * Empty string when no adapter is cached, so tracking items get a value either way.
     */
    protected String getAdUnitRequestId(T adapter) {
        return adapter != null ? adapter.getAdUnitRequestId() : "";
    }

    protected String getLineItemRequestIdOfAdapter(T adapter) {
        return adapter != null ? adapter.getLineItemRequestId() : "";
    }

    private String getLineItemRequestIdOf(LineItemConfig lineItem) {
        return getLineItemRequestIdOfAdapter(loadedAdapters.get(lineItem.getAdId()));
    }

    private String getAdUnitRequestIdOf(LineItemConfig lineItem) {
        return getAdUnitRequestId(loadedAdapters.get(lineItem.getAdId()));
    }

    /**
     * Prefers the line item held by the cached adapter and falls back to the ad unit's lookup.
     * Callers handle a null result.
     */
    protected LineItemConfig getLineItemById(String lineItemId) {
        if (loadedAdapters.containsKey(lineItemId)) {
            AdAdapter adapter = loadedAdapters.get(lineItemId);
            if (adapter != null) {
                return (LineItemConfig) adapter.getLineItem();
            }
        }
        return adUnit.getLineItem(lineItemId);
    }

    /**
     * Handles a line item's load finishing, possibly late. It tracks the load and, while running,
     * runs or queues the next step so startWaterfall can pick the winner.
     */
    @Override
    public void onAdLoaded(String lineItemId) {
        // A load that completes after its timeout stops counting as timed out for isAllFailed.
        timedOutLineItems.remove(lineItemId);
        // Picks whichever of the expired and current adapters loaded more recently, so the spent
        // time and content info come from the adapter that just loaded.
        T adapter = getAdapterByLongestTime(lineItemId);
        long loadSpentTime = 0;
        if (adapter != null) {
            loadSpentTime = adapter.getStatus().getLoadSpentTime();
        }

        LineItemConfig lineItem = getLineItemById(lineItemId);
        if (lineItem != null) {
            // A changed price can change the order, so outside shuffle mode the list is shuffled
            // and sorted again, the same way loadAd does.
            if (lineItem.hasUpdatedEcpm() && adUnit.getLoadMode().getMode() != LoadMode.Mode.SHUFFLE) {
                LogUtil.d(tag, "LineItem has updated eCPM: " + lineItem.getUpdatedEcpm());
                synchronized (lock) {
                    Collections.shuffle(lineItems);
                    Collections.sort(lineItems);
                }
                logLineItems();
            }

            if (!finished) {
                LogUtil.d(tag, "LineItem Load Success: " + lineItem.getDisplayName());
            }

            InnerTrackItem trackItem = InnerTrackItem.create()
                    .setLineItem(lineItem)
                    .setSecondaryLineItem(adapter != null ? adapter.getSecondaryLineItem() : null)
                    .setLineItemRequestId(getLineItemRequestIdOf(lineItem))
                    .setAdUnitRequestId(getAdUnitRequestIdOf(lineItem))
                    .setDuration(loadSpentTime)
                    .setAdContentInfo(adapter != null ? ((BaseAdapter) adapter).getAdContentInfo() : new AdContentInfo());
            // Loads of header bidding line items go to the tracker's callbackListener instead of
            // trackAdLoaded.
            if (!lineItem.isHeaderBidding()) {
                TorneRelAdsTracker.getInstance().trackAdLoaded(trackItem);
            } else {
                TorneRelAdsTracker.getInstance().callbackListener(trackItem);
            }
        }

        if (!finished) {
            LogUtil.d(tag, "Load Success SpentTime is " + ((float) loadSpentTime / 1000) + "s");
        }

        // On the main thread the step runs directly. From another thread it is queued on the main
        // looper handler, so startWaterfall runs on the main thread.
        if (running) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                startWaterfall();
            } else {
                WaterfallHandler.requestNextHandler(handler);
            }
        }
    }

    @Override
    public void onAdFailedToLoad(String lineItemId, AdError error) {
        notifyLineItemFailed(lineItemId, error, false);
    }

    /**
     * Takes the spent time and scene id from the adapter shown most recently. Both fall back to 0
     * and null when no adapter is found.
     */
    @Override
    public void onAdShown(String lineItemId) {
        long showSpentTime;
        String sceneId = null;
        T adapter = getShownAdapter(lineItemId);
        if (adapter != null) {
            showSpentTime = adapter.getStatus().getShowSpentTime();
            sceneId = adapter.getSceneId();
        } else {
            showSpentTime = 0;
        }
        LogUtil.d(tag, "Show SpentTime is " + ((float) showSpentTime / 1000) + "s");
        notifyAdShown(lineItemId, sceneId, null, showSpentTime,
                adapter != null ? adapter.getSecondaryLineItem() : null,
                adapter != null ? ((BaseAdapter) adapter).getAdContentInfo() : null);
    }

    @Override
    public void onAdClicked(String lineItemId) {
        notifyAdClicked(lineItemId, null);
    }

    /**
     * The adapter's shown time becomes the start for the close duration computed in
     * notifyAdClosed. Zero means no duration.
     */
    @Override
    public void onAdClosed(String lineItemId) {
        T adapter = getShownAdapter(lineItemId);
        long startTime = adapter != null ? adapter.getStatus().getShownTime() : 0;
        notifyAdClosed(lineItemId, adapter, null, startTime);
    }

    /**
     * Tracks the reward. It is forwarded only when listener implements RewardedInnerListener, and
     * fallbackListener is not used.
     */
    @Override
    public void onRewarded(String lineItemId, RewardedVideoAd.RewardItem item) {
        LineItemConfig lineItem = getLineItemById(lineItemId);
        if (lineItem != null) {
            LogUtil.d(tag, "onRewarded, LineItem: " + lineItem.getDisplayName());
            T adapter = createAdapter(lineItem);
            TorneRelAdsTracker.getInstance().trackRewarded(
                    InnerTrackItem.create()
                            .setLineItem(lineItem)
                            .setSecondaryLineItem(adapter != null ? adapter.getSecondaryLineItem() : null)
                            .setLineItemRequestId(getLineItemRequestIdOf(lineItem))
                            .setSceneId(adapter != null ? adapter.getSceneId() : null)
            );
        }
        if (listener instanceof RewardedInnerListener) {
            ((RewardedInnerListener) listener).onRewarded(lineItemId, item);
        }
    }

    /**
     * Feed show time is read for the feed's origin data, so each feed from one adapter has its own
     * timing.
     */
    @Override
    public void onAdShownFeed(String lineItemId, @Nullable Feed feed) {
        T adapter = getAdapterForFeed(lineItemId, feed);
        long showSpentTime;
        if (adapter != null) {
            showSpentTime = adapter.getStatus().getFeedShowSpentTime(feed != null ? feed.getOriginData() : null);
        } else {
            showSpentTime = 0;
        }

        LogUtil.d(tag, "Show SpentTime is " + ((float) showSpentTime / 1000) + "s");
        notifyAdShown(lineItemId, feed != null ? feed.getSceneId() : null, feed, showSpentTime,
                adapter != null ? adapter.getSecondaryLineItem() : null,
                adapter != null ? ((BaseAdapter) adapter).getAdContentInfo(feed) : null);
    }

    @Override
    public void onAdClickedFeed(String lineItemId, @Nullable Feed feed) {
        notifyAdClicked(lineItemId, feed);
    }

    /**
     * Treated as a close. The start time is the feed's own shown time, and the adapter is chosen
     * by the adapter-level shown time.
     */
    @Override
    public void onAdFeedEvent(String lineItemId, @Nullable Feed feed) {
        T adapter = getShownAdapter(lineItemId);
        long startTime = adapter != null ? adapter.getStatus().getFeedShownTime(feed != null ? feed.getOriginData() : null) : 0;
        notifyAdClosed(lineItemId, adapter, feed, startTime);
    }

    /**
     * Compares the expired and current adapters by the shown time of this feed's origin data.
     */
    private T getAdapterForFeed(String lineItemId, Feed feed) {
        return getAdapterByTime(lineItemId, new Mediator.TimeExtractor<T>() {
            @Override
            public long getTime(T adapter) {
                return adapter.getStatus().getFeedShownTime(feed != null ? feed.getOriginData() : null);
            }
        });
    }

    /**
     * Tracks a show and records an impression with ImpController. listener gets only the id, while
     * fallbackListener also gets the feed.
     */
    protected void notifyAdShown(String lineItemId, String sceneId, Feed feed,
                                 long showSpentTime, SecondaryLineItem secondaryLineItem,
                                 AdContentInfo adContentInfo) {
        LineItemConfig lineItem = getLineItemById(lineItemId);
        if (lineItem != null) {
            LogUtil.d(tag, "onAdShown, LineItem: " + lineItem.getDisplayName());
            // For this network, a feed shown without a secondary line item also gets a separate
            // error event before the normal show event.
            if (lineItem.getNetwork() == Network.MOBRAIN && secondaryLineItem == null && feed != null) {
                LogUtil.d(tag, "GroMore Ad Show Error, can't fetch secondaryLineItem");
                TorneRelAdsTracker.getInstance().trackGroMoreAdShownError(InnerTrackItem.create()
                        .setLineItem(lineItem)
                        .setSecondaryLineItem(null)
                        .setLineItemRequestId(getLineItemRequestIdOf(lineItem))
                        .setSceneId(sceneId)
                        .setDuration(showSpentTime)
                        .setFeedIndex(feed.getFeedIndex())
                        .setAdContentInfo(adContentInfo), feed);
            }
            TorneRelAdsTracker.getInstance().trackAdShown(
                    InnerTrackItem.create()
                            .setLineItem(lineItem)
                            .setSecondaryLineItem(secondaryLineItem)
                            .setLineItemRequestId(getLineItemRequestIdOf(lineItem))
                            .setSceneId(sceneId)
                            .setDuration(showSpentTime)
                            .setFeedIndex(feed != null ? feed.getFeedIndex() : -1)
                            .setAdContentInfo(adContentInfo)
            );
            ImpController.getInstance().recordImp(lineItem);
        }
        if (listener != null) {
            listener.onAdShown(lineItemId);
        } else if (fallbackListener != null) {
            fallbackListener.onAdShownFeed(lineItemId, feed);
        }
    }

    /**
     * Duration is milliseconds since startTime, computed only when startTime is positive. A close
     * 2500 ms after the show tracks 2500.
     */
    protected void notifyAdClosed(String lineItemId, T adapter, Feed feed, long startTime) {
        LineItemConfig lineItem = getLineItemById(lineItemId);
        if (lineItem != null) {
            LogUtil.d(tag, "onAdClosed, LineItem: " + lineItem.getDisplayName());
            int closeSpentTime = 0;
            if (startTime > 0) {
                closeSpentTime = (int) (System.currentTimeMillis() - startTime);
                LogUtil.d(tag, "close duration: " + closeSpentTime + "ms");
            }

            AdContentInfo adContentInfo;
            if (adapter != null) {
                adContentInfo = ((BaseAdapter) adapter).getAdContentInfo();
            } else {
                adContentInfo = new AdContentInfo();
            }
            // For feeds, the content info gets the feed's origin data attached.
            if (feed != null) {
                adContentInfo.setNetworkAd(feed.getOriginData());
            }

            TorneRelAdsTracker.getInstance().trackAdClosed(InnerTrackItem.create()
                    .setLineItem(lineItem)
                    .setSecondaryLineItem(adapter != null ? adapter.getSecondaryLineItem() : null)
                    .setLineItemRequestId(getLineItemRequestIdOf(lineItem))
                    .setAdContentInfo(adContentInfo)
                    .setDuration(closeSpentTime)
                    .setSceneId(adapter != null ? adapter.getSceneId() : null));
        }
        if (listener != null) {
            listener.onAdClosed(lineItemId);
        } else if (fallbackListener != null) {
            fallbackListener.onAdFeedEvent(lineItemId, feed);
        }
    }

    /**
     * Reads the current adapter from loadedAdapters only, not expiredAdapters. Forwarded only when
     * listener implements AdEventListener2.
     */
    @Override
    public void onAdSkipped(String lineItemId) {
        long skippedSpentTime = 0;
        String sceneId = null;
        AdAdapter adapter = loadedAdapters.get(lineItemId);
        if (adapter != null) {
            skippedSpentTime = adapter.getStatus().getSkipSpentTime();
            LogUtil.d(tag, "Skipped SpentTime is " + ((float) skippedSpentTime / 1000) + "s");
            sceneId = adapter.getSceneId();
        }
        LineItemConfig lineItem = getLineItemById(lineItemId);
        if (lineItem != null) {
            LogUtil.d(tag, "onAdSkipped, LineItem: " + lineItem.getDisplayName());
            TorneRelAdsTracker.getInstance().trackAdSkipped(InnerTrackItem.create()
                    .setLineItem(lineItem)
                    .setSecondaryLineItem(adapter != null ? adapter.getSecondaryLineItem() : null)
                    .setLineItemRequestId(getLineItemRequestIdOf(lineItem))
                    .setSceneId(sceneId)
                    .setDuration(skippedSpentTime));
        }
        if (listener instanceof AdEventListener2) {
            ((AdEventListener2) listener).onAdSkipped(lineItemId);
        }
    }

    /**
     * Clicks are logged and forwarded here but not tracked.
     */
    private void notifyAdClicked(String lineItemId, Feed feed) {
        LineItemConfig lineItem = getLineItemById(lineItemId);
        if (lineItem != null) {
            LogUtil.d(tag, "onAdClicked, LineItem: " + lineItem.getDisplayName());
        }
        if (listener != null) {
            listener.onAdClicked(lineItemId);
        } else if (fallbackListener != null) {
            fallbackListener.onAdClickedFeed(lineItemId, feed);
        }
    }

    /**
     * Forwarded to the listener as an InterstitialCallback when it is one, and only otherwise as a
     * RewardedInnerListener.
     */
    @Override
    public void onVideoStarted(String lineItemId) {
        LineItemConfig lineItem = getLineItemById(lineItemId);
        if (lineItem != null) {
            LogUtil.d(tag, "onVideoStarted, LineItem: " + lineItem.getDisplayName());
            T adapter = createAdapter(lineItem);
            TorneRelAdsTracker.getInstance().trackVideoStarted(InnerTrackItem.create()
                    .setLineItem(lineItem)
                    .setSecondaryLineItem(adapter != null ? adapter.getSecondaryLineItem() : null)
                    .setLineItemRequestId(getLineItemRequestIdOf(lineItem))
                    .setSceneId(adapter != null ? adapter.getSceneId() : null));
        }
        if (listener instanceof InterstitialCallback) {
            ((InterstitialCallback) listener).onVideoStarted(lineItemId);
        } else if (listener instanceof RewardedInnerListener) {
            ((RewardedInnerListener) listener).onVideoStarted(lineItemId);
        }
    }

    @Override
    public void onVideoCompleted(String lineItemId) {
        LineItemConfig lineItem = getLineItemById(lineItemId);
        if (lineItem != null) {
            LogUtil.d(tag, "onVideoCompleted, LineItem: " + lineItem.getDisplayName());
            T adapter = createAdapter(lineItem);
            TorneRelAdsTracker.getInstance().trackVideoCompleted(InnerTrackItem.create()
                    .setLineItem(lineItem)
                    .setSecondaryLineItem(adapter != null ? adapter.getSecondaryLineItem() : null)
                    .setLineItemRequestId(getLineItemRequestIdOf(lineItem))
                    .setSceneId(adapter != null ? adapter.getSceneId() : null)
            );
        }
        if (listener instanceof InterstitialCallback) {
            ((InterstitialCallback) listener).onVideoCompleted(lineItemId);
        } else if (listener instanceof RewardedInnerListener) {
            ((RewardedInnerListener) listener).onVideoCompleted(lineItemId);
        }
    }

    @Override
    public void onRewardFailed(String lineItemId) {
        LineItemConfig lineItem = getLineItemById(lineItemId);
        if (lineItem != null) {
            LogUtil.d(tag, "onRewardFailed, LineItem: " + lineItem.getDisplayName());
            T adapter = createAdapter(lineItem);
            TorneRelAdsTracker.getInstance().trackRewardFailed(
                    InnerTrackItem.create()
                            .setLineItem(lineItem)
                            .setSecondaryLineItem(adapter != null ? adapter.getSecondaryLineItem() : null)
                            .setLineItemRequestId(getLineItemRequestIdOf(lineItem))
                            .setSceneId(adapter != null ? adapter.getSceneId() : null));
        }
        if (listener instanceof RewardedInnerListener) {
            ((RewardedInnerListener) listener).onRewardFailed(lineItemId);
        }
    }

    /**
     * Lists the non-null adapters in line item order, expired before current, so one line item can
     * appear twice.
     */
    @Override
    public List<T> getAllAdapters() {
        return filterAdapters(new AdFilter<T>() {
            @Override
            public boolean accept(T adapter) {
                return adapter != null;
            }
        });
    }

    /**
     * As getAllAdapters, but keeps only ready adapters.
     */
    @Override
    public List<T> getReadyAdapters() {
        return filterAdapters(new AdFilter<T>() {
            @Override
            public boolean accept(T adapter) {
                return adapter != null && adapter.innerIsReady();
            }
        });
    }

    @Override
    public boolean isLoading() {
        return running;
    }

    public boolean isAdReady() {
        return getReadyAdapter() != null;
    }

    /**
     * Clears both listeners first so callbacks raised while destroying are not forwarded, stops
     * the handler, then destroys each current and expired adapter.
     */
    @Override
    public void release() {
        LogUtil.d(tag, "destroy");
        listener = null;
        fallbackListener = null;
        handler.removeCallbacks(headerBiddingTimeoutTask);
        WaterfallHandler.pauseHandler(handler);

        Collection<T> adapters = loadedAdapters.values();
        for (T adapter : adapters) {
            destroyAdapter(adapter);
        }

        adapters = expiredAdapters.values();
        for (T adapter : adapters) {
            destroyAdapter(adapter);
        }
    }

    /**
     * The listener is detached before destroy, so the destroyed adapter no longer calls back into
     * this mediator.
     */
    private void destroyAdapter(T adapter) {
        if (adapter instanceof NativeFeedLoader) {
            ((NativeFeedLoader) adapter).setFeedAdListener(null);
            ((NativeFeedLoader) adapter).innerDestroy();
        } else {
            adapter.setAdListener(null);
            adapter.innerDestroy();
        }
    }

    /**
     * Under the lock, visits line items in list order and offers each one's expired adapter and
     * then its current adapter to the filter, which also receives nulls.
     */
    private List<T> filterAdapters(@NonNull AdFilter<T> filter) {
        List<T> result = new ArrayList<>();
        T adapter;
        synchronized (lock) {
            for (LineItemConfig lineItem : lineItems) {
                adapter = expiredAdapters.get(lineItem.getAdId());
                if (filter.accept(adapter)) {
                    result.add(adapter);
                }
                adapter = loadedAdapters.get(lineItem.getAdId());
                if (filter.accept(adapter)) {
                    result.add(adapter);
                }
            }
        }
        return result;
    }

    /**
     * Decides which adapters filterAdapters returns. The argument can be null.
     */
    protected interface AdFilter<T> {
        boolean accept(T adapter);
    }

    /**
     * Sends bid results. A bidding line item at or above the winner's index that is bid-ready,
     * ready, or still loading while no winner has been named gets a win notice. Every other
     * bidding line item gets a loss notice carrying the winner's price. More than one win notice
     * can go out.
     */
    protected void notifyHeaderBiddingWinOrLoss(LineItemConfig lineItem) {
        LogUtil.d(tag, "notifyHeaderBiddingWinOrLoss Start");
        if (lineItem == null) return;
        try {
            // A bidding winner's beat price is the eCPM of the next line item in the list, so a
            // winner at index 1 followed by a 3.2 line item gets 3.2. A winner that does not bid
            // uses its own eCPM.
            double beatPrice = 0d;
            int winIdx = lineItems.indexOf(lineItem);
            if (lineItem.isHeaderBidding()) {
                int nextWinIdx = winIdx + 1;
                if (nextWinIdx < lineItems.size()) {
                    LineItemConfig nextLineItem = lineItems.get(nextWinIdx);
                    if (nextLineItem != null)
                        beatPrice = nextLineItem.getEcpm();
                }
            } else {
                beatPrice = lineItem.getEcpm();
            }
            boolean winnerExist = false;
            for (LineItemConfig thisLineItem : lineItems) {
                if (thisLineItem.isHeaderBidding()) {
                    // prepareAdapter can build and cache an adapter for a bidding line item that
                    // has none yet.
                    AdAdapter adapter = (AdAdapter) prepareAdapter(thisLineItem).adapter;
                    if (adapter != null) {
                        if (lineItems.indexOf(thisLineItem) <= winIdx &&
                                (adapter.innerIsHeaderBiddingReady()
                                        || adapter.innerIsReady()
                                        || (adapter.getStatus().isLoadStarted() && !winnerExist))) {
                            LogUtil.d(tag, "notifyHeaderBiddingWin: " + thisLineItem.describe());
                            adapter.innerNotifyHeaderBiddingWin(BidWinNotice.Builder(BidWinNotice.WinType.BID)
                                    .setBeatPrice(beatPrice)
                                    .build());
                            winnerExist = true;
                        } else {
                            LogUtil.d(tag, "notifyHeaderBiddingLoss: " + thisLineItem.describe());
                            adapter.innerNotifyHeaderBiddingLoss(BidLossNotice.Builder(BidLossNotice.LossType.BID)
                                    .setWinnerPrice(lineItem.getEcpm())
                                    .build());
                        }
                    }
                }
            }
        } catch (Exception | Error e) {
            // Any throwable is only printed, so notifyLoadSuccess goes on to report the load.
            e.printStackTrace();
        }
        LogUtil.d(tag, "notifyHeaderBiddingWinOrLoss End");
    }

    /**
     * True when some cached adapter is still loading with a higher eCPM than the given line item.
     * An unknown line item counts as eCPM 0.
     */
    public boolean hasHigherEcpmReady(String lineItemId) {
        LineItemConfig lineItem = getLineItemById(lineItemId);
        float ecpm = lineItem != null ? lineItem.getEcpm() : 0;
        for (LineItemConfig temp : lineItems) {
            AdAdapter adapter = loadedAdapters.get(temp.getAdId());
            if (adapter != null
                    && adapter.getStatus().isLoadStarted()
                    && !adapter.getStatus().isLoadFinished()
                    && temp.getEcpm() > ecpm) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs waterfall steps and load timeouts on the looper it gets. It holds the mediator through
     * a WeakReference, so queued messages do not keep it alive, and it starts paused.
     */
    protected static class WaterfallHandler extends Handler {

        /**
         * Two message kinds. One asks for the next waterfall step, the other is a load timeout
         * carrying its LineItemConfig in obj.
         */
        static final int MSG_REQUEST_NEXT = 0x1000;
        static final int MSG_LOAD_TIMEOUT = 0x1001;

        private WeakReference<Mediator> mediatorRef;
        private boolean paused = true;

        private WaterfallHandler(Mediator mediator, Looper looper) {
            super(looper);
            mediatorRef = new WeakReference<>(mediator);
        }

        static void resumeHandler(WaterfallHandler handler) {
            handler.resume();
        }

        static void pauseHandler(WaterfallHandler handler) {
            handler.pause();
        }

        static void requestNextHandler(WaterfallHandler handler) {
            handler.requestNext();
        }

        static boolean isPaused(WaterfallHandler handler) {
            return handler.paused;
        }

        /**
         * Unpauses and queues a step at once. This is the only way a run leaves the paused state.
         */
        private void resume() {
            paused = false;
            sendEmptyMessage(MSG_REQUEST_NEXT);
        }

        /**
         * Drops queued steps and every pending load timeout, so nothing from this run fires after
         * it ends.
         */
        private void pause() {
            paused = true;
            removeMessages(MSG_REQUEST_NEXT);
            removeMessages(MSG_LOAD_TIMEOUT);
        }

        /**
         * Ignored while paused. Otherwise pending steps are merged into one, so a burst of
         * callbacks gives one startWaterfall.
         */
        private void requestNext() {
            if (paused) return;

            removeMessages(MSG_REQUEST_NEXT);
            sendEmptyMessage(MSG_REQUEST_NEXT);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages already in the queue are ignored once paused, and also once the mediator
            // has been garbage collected.
            if (paused) return;

            Mediator mediator = mediatorRef.get();
            if (mediator == null) return;
            switch (msg.what) {
                case MSG_REQUEST_NEXT:
                    mediator.startWaterfall();
                    break;
                case MSG_LOAD_TIMEOUT:
                    LineItemConfig lineItem = (LineItemConfig) msg.obj;
                    // A line item whose cached adapter is ready when its timer fires is not marked
                    // timed out. Otherwise it counts toward isAllFailed, and the step that follows
                    // can fill its slot.
                    boolean isReadyBeforeTimeout = mediator.createAdapter(lineItem) != null && mediator.createAdapter(lineItem).innerIsReady();
                    if (!isReadyBeforeTimeout) {
                        mediator.timedOutLineItems.add(lineItem.getAdId());
                    }
                    // The timeout is logged only for line items that have not already failed.
                    if (!mediator.failedLineItems.contains(lineItem.getAdId())) {
                        LogUtil.e(mediator.tag, "Load TimeOut, LineItem: " + lineItem.getDisplayName());
                    }
                    mediator.startWaterfall();
                    break;
            }
        }
    }
}
