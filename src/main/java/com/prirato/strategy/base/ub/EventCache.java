/*
 * Keeps one context's SQLite event store, a running count of its events, and a bounded thread
 * pool. The constructor opens the store and seeds the count from its rows. Reads and removals run
 * straight on the store under this object's lock, and removals lower the count. InsertEventTask
 * adds rows and raises the same count.
 */
package com.prirato.strategy.base.ub;

import com.prirato.strategy.base.device.ContextInfo;
import com.prirato.strategy.base.utils.LogManager;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class EventCache {
    public ContextInfo type;
    public EventStore store;

    /**
     * The events in the store: its row count when the cache opens, then kept by inserts and removes.
     */
    public AtomicInteger count;
    public ExecutorService executor;

    public EventCache(ContextInfo type) {
        this.type = type;
        // The pool keeps 4 core threads and grows toward 8 only once the 200-slot queue is full.
        // Idle extra threads end after 30 seconds. A rejected task is logged and dropped, never
        // run.
        executor = new ThreadPoolExecutor(4, 8,
                30, TimeUnit.SECONDS, new LinkedBlockingDeque<>(200)
                , new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                LogManager.getInstance(EventCache.this.type).warn("EventCache", "Cache Event: rejected!");
            }
        });
        store = new EventStore(type);
        // count() returns 0 if its query fails, so the count can start at 0 beside existing rows.
        count = new AtomicInteger(store.count());
    }

    public final void log(String msg) {
        LogManager.getInstance(type).debug("EventCache", msg);
    }

    /**
     * Returns at most size rows in query order; they stay stored until removeEvents deletes them.
     */
    public synchronized final List<CachedEvent> getEvents(int size) {
        return store.queryEvents(size);
    }

    public synchronized final void removeEvents(List<CachedEvent> list) {
        try {
            log("removeCache, size: " + list.size());
            int size = store.deleteEvents(list);
            log("removeCache success, size: " + size);
            // The count drops once per list entry, not per row deleted, e.g. 5 entries lower it by
            // 5.
            int len = list.size();
            for (int i = 0; i < len; i++) {
                count.decrementAndGet();
            }
            log("Cache Event Count: " + count.get());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public static final class CachedEvent {
        public int id;
        public String event;
    }
}
