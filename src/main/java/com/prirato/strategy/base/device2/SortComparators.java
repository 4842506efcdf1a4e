package com.prirato.strategy.base.device2;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.database.AdCandidate;

import java.util.Comparator;

/**
 * Both comparators return plain int differences, so counts, nonces, orders and weights are assumed
 * small enough that subtracting them cannot overflow.
 */
public class SortComparators {
    public static Comparator<AdData> adComparator =
        new Comparator<AdData>() {
            @Override
            public int compare(AdData o1, AdData o2) {
                // Offline delay is compared only when both ads have offline info, and the larger
                // delay sorts first. Ads sort next by ascending stored count, and then the higher
                // nonce goes first.
                if (o1.getOfflineInfo() != null && o2.getOfflineInfo() != null) {
                    int delayDiff = o2.getOfflineDelay() - o1.getOfflineDelay();
                    if (delayDiff != 0) {
                        return delayDiff;
                    }
                } else if (o1.getOfflineInfo() != null || o2.getOfflineInfo() != null) {
                    return o1.getOfflineInfo() != null ? -1 : 1;
                }

                int boundCount1 = o1.parseStoredCount();
                int boundCount2 = o2.parseStoredCount();
                int boundCountDiff = boundCount1 - boundCount2;
                if (boundCountDiff != 0) {
                    return boundCountDiff;
                }

                int nonceDiff = o2.getNonce() - o1.getNonce();
                if (nonceDiff != 0) {
                    return nonceDiff;
                }

                return 0;

            }
        };

    public static Comparator<AdCandidate> cacheComparator =
        new Comparator<AdCandidate>() {
            @Override
            public int compare(AdCandidate c1, AdCandidate c2) {
                // A rank of -1 sorts after any other rank, and otherwise the higher rank sorts
                // first. A rank of 0 on either side skips the timestamp step, and the newer
                // timestamp sorts first. Ties then go to the lower order and after that to the
                // higher weight.
                if (c1.getRank() != -1 && c2.getRank() != -1) {
                    int rankDiff = c2.getRank() - c1.getRank();
                    if (rankDiff != 0) {
                        return rankDiff;
                    }

                } else if (c1.getRank() != c2.getRank()) {
                    return c1.getRank() == -1 ? 1 : -1;
                }

                if (c1.getRank() != 0 && c2.getRank() != 0) {
                    // clamp to the sign so the long difference cannot overflow an int
                    long timestampDiff = (c2.getTimestamp() - c1.getTimestamp());
                    timestampDiff = timestampDiff == 0 ? 0 : (timestampDiff > 0 ? 1 : -1);
                    if (timestampDiff != 0) {
                        return (int) timestampDiff;
                    }
                }


                int orderDiff = c1.getOrder() - c2.getOrder();
                if (orderDiff != 0) {
                    return orderDiff;
                }

                int weightDiff = c2.getWeight() - c1.getWeight();
                if (weightDiff != 0) {
                    return weightDiff;
                }

                return 0;
            }
        };

}
