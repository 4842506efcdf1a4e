/*
 * Keeps, per ad id, a list of show timestamps in one in-memory map guarded by the instance lock.
 * recordImp appends the current time, and the two checks read the lists to decide whether a line
 * item is blocked. checkImpCap also removes timestamps older than its window, so it changes what
 * later calls see.
 */
package com.prirato.strategy.base.impcontrol;

import com.prirato.strategy.base.impression.ImpCap;
import com.prirato.strategy.base.impression.ImpPace;
import com.prirato.strategy.base.lineitem.LineItemConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Counts each line item's shows (the mediator records them) and refuses a line item over its
 * impression cap or inside its impression pace, for this process's lifetime.
 */
public class ImpController {
    private static final ImpController INSTANCE = new ImpController();

    /**
     * Timestamps are appended in call order, so each list is ascending and its last entry is the
     * latest show. Line items with the same getAdId share one list.
     */
    private final Map<String, List<Long>> showTimes = new HashMap<>();

    public static ImpController getInstance() {
        return INSTANCE;
    }

    public synchronized void recordImp(LineItemConfig lineItem) {
        List<Long> times = showTimes.get(lineItem.getAdId());
        if (times == null) {
            times = new ArrayList<>();
            showTimes.put(lineItem.getAdId(), times);
        }
        times.add(System.currentTimeMillis());
    }

    /**
     * True when the line item has been shown cap.count times within the last cap.period seconds.
     */
    public synchronized boolean checkImpCap(LineItemConfig lineItem) {
        ImpCap cap = lineItem.getImpCap();
        List<Long> times = showTimes.get(lineItem.getAdId());
        // No cap, a count of 0 or less, or no recorded shows means the line item is never capped.
        if (cap == null || cap.count <= 0 || times == null) {
            return false;
        }
        // Start of the window in milliseconds; for example, period 60 gives now minus 60000. With
        // a period of 0 or less nothing is removed and every recorded show counts.
        long since = System.currentTimeMillis() - cap.period * 1000;
        int count = 0;
        for (Iterator<Long> it = times.iterator(); it.hasNext(); ) {
            long time = it.next();
            // Removes expired shows while counting. For example, with count 3, period 60 and shows
            // 90s, 30s and 10s ago, the first is removed, count is 2 and the result is false.
            if (cap.period > 0 && time < since) {
                it.remove();
            } else {
                count++;
            }
        }
        return count >= cap.count;
    }

    /**
     * True when the line item's last show is less than pace.interval seconds ago.
     */
    public synchronized boolean checkImpPace(LineItemConfig lineItem) {
        ImpPace pace = lineItem.getImpPace();
        List<Long> times = showTimes.get(lineItem.getAdId());
        // No pace, an interval of 0 or less, or no shows yet never blocks the line item.
        if (pace == null || pace.interval <= 0 || times == null || times.isEmpty()) {
            return false;
        }
        // Compares against the newest timestamp. For example, interval 30 with a show 10s ago
        // gives 10000 < 30000, so the result is true.
        return System.currentTimeMillis() - times.get(times.size() - 1) < pace.interval * 1000;
    }
}
