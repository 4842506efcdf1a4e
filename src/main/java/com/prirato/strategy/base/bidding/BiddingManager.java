/*
 * One shared instance holds the listeners. A loader adds its listener while bidding and must
 * remove the same object afterwards, or the listener stays registered for the life of the process.
 */
package com.prirato.strategy.base.bidding;

import com.prirato.strategy.base.bid.BidResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where header-bidding loaders wait for bid results: each adds its listener while it bids and
 * removes it when destroyed.
 */
public class BiddingManager {
    public static final BiddingManager instance = new BiddingManager();
    /**
     * Copy-on-write, so a listener can remove itself while results are being handed out.
     * Duplicates are kept, and remove drops only the first match.
     */
    public final List<BiddingListener> listeners = new CopyOnWriteArrayList<>();

    public interface BiddingListener {
        void onBidResult(List<BidResult> results);
    }

    public static BiddingManager getInstance() {
        return instance;
    }

    public void addListener(BiddingListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BiddingListener listener) {
        listeners.remove(listener);
    }
}
