/*
 * Runs one placement's waterfall with a header-bidding step and timeouts posted to a handler.
 * `isSerial` sends the bid request once per cycle and loads the primary item. `loadNextItem`
 * starts the whole-waterfall and header-bidding timers on its first call and an item timer on each
 * later call. `TimeoutHandler` turns those timers into further `load` calls or a fallback. `reset`
 * and `destroy` clear the `fired` and `timeoutStarted` flags and the pending messages, so the next
 * cycle starts fresh.
 */
package com.prirato.strategy.base.loader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.ad4.AdItem;
import com.prirato.strategy.base.bid.BidPayload;
import com.prirato.strategy.base.bid.BidResult;
import com.prirato.strategy.base.bidding.BiddingManager;
import com.prirato.strategy.base.config2.LayerAdLoader;
import com.prirato.strategy.base.util2.Logger2;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

public class HeaderBiddingLoader extends BaseAdLoaderManager {
    /**
     * Set by the first `isSerial` call so the bid request goes out at most once until `reset` or
     * `destroy`.
     */
    public final AtomicBoolean fired = new AtomicBoolean(false);
    /**
     * Chooses whether `loadNextItem` starts the two global timers or only the item timer.
     */
    public final AtomicBoolean timeoutStarted = new AtomicBoolean(false);
    public final Handler handler;
    public BiddingManager.BiddingListener biddingListener;

    public HeaderBiddingLoader(Context context, String placementId) {
        super(context, placementId);
        // Timeouts run on the shared loader thread while it is alive; otherwise they run on the
        // main looper.
        HandlerThread handlerThread = LayerAdLoader.getInstance().getHandlerThread();
        Looper looper;
        if (null != handlerThread && handlerThread.isAlive()) {
            looper = handlerThread.getLooper();
        } else {
            looper = Looper.getMainLooper();
        }
        handler = new TimeoutHandler(this, looper);
    }

    public static void scheduleFor(HeaderBiddingLoader loader, int msgId) {
        loader.scheduleMessage(msgId);
    }

    @Override
    public void reset() {
        super.reset();
        fired.set(false);
        timeoutStarted.set(false);
        if (handler != null) {
            // Dropping all pending timeouts stops a timer from the previous cycle from firing into
            // the new one.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final void scheduleMessage(int msgId) {
        // Once loading has finished, no further timeouts are started.
        if (loadFinished.get()) {
            return;
        }
        if (null != handler && null != strategy) {
            // Clearing an earlier message with the same id keeps at most one pending timer per id,
            // so rescheduling restarts the countdown.
            handler.removeMessages(msgId);
            long timeout;
            if (TimeoutHandler.ONLOAD_DEFAULT_TIME_OUT == msgId) {
                timeout = strategy.getTotalTimeout();
            } else {
                timeout = strategy.getDelayTime();
            }
            // A zero or negative timeout from the strategy disables that timer.
            if (timeout > 0) {
                handler.sendEmptyMessageDelayed(msgId, timeout);
            }
        }
    }

    @Override
    public boolean isAllItemsFinished() {
        if (null == strategy || strategy.isEmpty() || strategy.isCompleted()) {
            return true;
        }
        if (strategy.isPrimaryLoading()) {
            return false;
        }
        // The loop finds the first idle item and stops at the first item whose loaded stats are
        // valid, so a winner can end the waterfall early.
        int idleId = -1;
        int filledId = -1;
        for (int i = 0; i < strategy.getReadyItems().size(); i++) {
            AdItem tmpAdItem = strategy.getReadyItems().get(i);
            if (tmpAdItem == null) {
                continue;
            }
            if (tmpAdItem.isIdle() && -1 == idleId) {
                idleId = i;
            } else if (tmpAdItem.isLoadedStatsValid()) {
                filledId = i;
            }
            if (filledId >= 0) {
                break;
            }
        }

        // For ready items [idle, filled], idleId is 0 and filledId is 1, so the condition holds.
        // For [other, idle, filled], idleId is 1 and filledId is 2, so the base class decides.
        if (filledId >= 0 && (0 >= idleId || filledId <= idleId)) {
            if (Logger2.isDebugEnabled()) {
                Logger2.debug("SANAd.LoaderManager.M", String.format("%s hasFinished cause hasWinner %s", getTag(), strategy.getReadyItems().get(filledId)));
            }
            return true;
        }
        return super.isAllItemsFinished();
    }

    @Override
    public boolean isSerial() {
        Logger2.debug("SANAd.LoaderManager.M", String.format("%s fireHeaderBidding", strategy == null ? "NULL PlacementStrategy" : strategy.getPosId()));

        // A repeat call returns false without sending a second bid request.
        if (!fired.compareAndSet(false, true)) {
            return false;
        }

        if (strategy == null || strategy.getPendingItems() == null) {
            return false;
        }
        // The old listener is removed before a new one is added, so bid results are bound to the
        // pending items once.
        unregisterBiddingListener();
        biddingListener = new BiddingManager.BiddingListener() {
            @Override
            public void onBidResult(List<BidResult> list) {
                if (strategy == null) {
                    return;
                }
                strategy.bindPendingItems(list);
            }
        };
        BiddingManager.getInstance().addListener(biddingListener);

        AdItem mainItem = strategy.getPrimaryItem();

        JSONArray array = new JSONArray();
        // Only non-anchor header-bidding items without a valid result add their payload data to
        // the request.
        for (AdItem item : strategy.getPendingItems()) {
            if (item.isAnchor()) {
                continue;
            }
            if (!item.isHeaderBidding()) {
                continue;
            }
            if (item.isResultValid()) {
                continue;
            }
            BidPayload payload = item.loadFilledAd(strategy.getRequestId());
            if (null != payload && null != payload.getData()) {
                array.put(payload.getData());
            }
        }

        if (mainItem == null) {
            return false;
        }

        // The collected payloads go on the primary item as a JSON array string, or as an empty
        // string when none were collected. The primary item then loads with that data.
        mainItem.setBidData(array.length() > 0 ? array.toString() : "");
        doLoadItem2(mainItem);
        return true;
    }

    public final void unregisterBiddingListener() {
        if (biddingListener != null) {
            BiddingManager.getInstance().removeListener(biddingListener);
            biddingListener = null;
        }
    }

    @Override
    public void destroy() {
        // Timers are cancelled before the base class tears down, so none fires against a destroyed
        // loader.
        handler.removeCallbacksAndMessages(null);
        super.destroy();
        fired.set(false);
        unregisterBiddingListener();
    }

    @Override
    public void loadNextItem() throws AdError2 {
        super.loadNextItem();
        // The first call after `reset` starts the total and header-bidding timers. Each later call
        // restarts only the per-item timer.
        if (timeoutStarted.compareAndSet(false, true)) {
            // Start the timeout of the whole waterfall
            scheduleMessage(TimeoutHandler.ONLOAD_DEFAULT_TIME_OUT);
            // Start the header bidding timeout
            scheduleMessage(TimeoutHandler.ONLOAD_HEADER_BIDDING_TIME_OUT);
        } else {
            // Trigger each item timeout Msg
            scheduleMessage(TimeoutHandler.ONLOAD_ITEM_TIME_OUT);
        }
    }


    public void initListener() {
        if (strategy != null) {
            // Marking the strategy closed comes before `notifyFallback` in the whole-waterfall
            // timeout.
            strategy.markClosed();
        }
    }

    public static class TimeoutHandler extends Handler {

        public static final int ONLOAD_ITEM_TIME_OUT = 0;

        public static final int ONLOAD_HEADER_BIDDING_TIME_OUT = 5;

        public static final int ONLOAD_DEFAULT_TIME_OUT = 15;

        /**
         * 弱引用，防止内部类导致的内存泄露
         */
        public final WeakReference<HeaderBiddingLoader> loaderRef;

        /**
         * 构造函数
         *
         * @param looper {@link Looper}
         */
        public TimeoutHandler(HeaderBiddingLoader loaderManager, Looper looper) {
            super(looper);
            this.loaderRef = new WeakReference<>(loaderManager);
        }

        @Override
        public void handleMessage(Message msg) {
            // Process the different Msg
            long processTime;

            // `ONLOAD_ITEM_TIME_OUT` and `ONLOAD_HEADER_BIDDING_TIME_OUT` call `load`;
            // `ONLOAD_DEFAULT_TIME_OUT` ends the cycle through the fallback.
            switch (msg.what) {
                // Timeout Msg of each ad source
                case ONLOAD_ITEM_TIME_OUT:
                    // skip this item, load the next item instead
                    if (loaderRef != null && loaderRef.get() != null) {
                        loaderRef.get().load();
                    }
                    break;

                // Timeout message of header bidding: reschedule it, then load the next item
                case ONLOAD_HEADER_BIDDING_TIME_OUT:
                    if (loaderRef != null && loaderRef.get() != null) {
                        // The header-bidding timer reschedules itself before loading, so it
                        // repeats every delay time. It stops when loading finishes, the delay is
                        // not positive, or the loader is reset.
                        HeaderBiddingLoader.scheduleFor(loaderRef.get(), ONLOAD_HEADER_BIDDING_TIME_OUT);
                    }
                    if (loaderRef != null && loaderRef.get() != null) {
                        loaderRef.get().load();
                    }
                    break;

                // Timeout of the whole waterfall: finish the current process and call Fallback
                case ONLOAD_DEFAULT_TIME_OUT:
                    if (loaderRef == null || loaderRef.get() == null) {
                        break;
                    }
                    HeaderBiddingLoader loader = loaderRef.get();
                    if (Logger2.isDebugEnabled()) {
                        // Elapsed time is computed only for the debug log, and is -1 when there is
                        // no strategy.
                        processTime = loader.strategy == null ? -1 : System.currentTimeMillis() - loader.strategy.getLoadStartTime();
                        Logger2.debug("SANAd.LoaderManager.M", loader.placementId + " TimeOut, will fast finish on " + processTime);
                    }
                    loader.initListener();
                    loader.notifyFallback();
                    break;
                default:
                    break;
            }
        }
    }

}
