/*
 * Picks from an ordered list of AdItems which ones to load or use next, and returns the result as
 * a new list. selectByStrategy chooses between a strict pick that looks only at the head of the
 * list and a time-window pick driven by each item's start interval measured from baseTime.
 */
package com.prirato.strategy.base.config2;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.ad4.AdItem;
import com.prirato.strategy.base.loader.SerialMode;

import java.util.ArrayList;
import java.util.List;

public class AdSelector {
    // Only the first item is considered.
    @NonNull
    public static List<AdItem> selectFirst(List<AdItem> items) {
        // Returns an empty list when the input is empty or when the first item is neither idle nor
        // finished loading; a loading first item, for example, gives [].
        List<AdItem> result = new ArrayList<>();
        for (AdItem item : items) {
            if (item.isIdle() || item.isLoadFinished()) {
                result.add(item);
            }
            // The loop always stops after the first item, so later items are never examined.
            break;
        }
        return result;
    }

    @NonNull
    public static List<AdItem> selectAvailable(List<AdItem> items, long baseTime, boolean priority) {
        boolean hasLoading = false;
        List<AdItem> result = new ArrayList<>();
        // Integer.MAX_VALUE marks that no reference interval has been set yet.
        long minInterval = Integer.MAX_VALUE;
        for (AdItem item : items) {
            // A usable loaded item ends the scan. It is returned alone only when nothing was
            // collected before it; otherwise the idle items already collected are returned
            // instead.
            if (item.isLoadedStatsValid()) {
                if (result.size() == 0) {
                    result.add(item);
                }
                break;
            }
            if (item.isLoading()) {
                hasLoading = true;
            }
            if (item.isIdle()) {
                long interval = item.getIntervalToStart();
                // Trace with priority true, baseTime equal to now, and idle intervals 0, 0 and
                // 5000. The first item sets minInterval to 0 and is added. The second is due and 0
                // is not greater than 0, so it is added. The third is not yet due and 5000 > 0, so
                // the method returns the first two.
                if (priority && !hasLoading && result.isEmpty()) {
                    if (minInterval == Integer.MAX_VALUE) {
                        minInterval = interval;
                    }
                } else if (System.currentTimeMillis() <= baseTime + interval
                        && (minInterval == Integer.MAX_VALUE || interval > minInterval)) {
                    // Stop at the first item whose start time has not come yet.
                    return result;
                }
                result.add(item);
            }
        }
        return result;
    }

    /**
     * SERIAL_STRICT uses selectFirst. Any other mode, including null, uses the time-window
     * selection.
     */
    @NonNull
    public static List<AdItem> selectByStrategy(List<AdItem> items, SerialMode mode, long baseTime, boolean priority) {
        if (mode == SerialMode.SERIAL_STRICT) {
            return selectFirst(items);
        }
        return selectAvailable(items, baseTime, priority);
    }
}
