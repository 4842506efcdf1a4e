/*
 * Wraps each ad with its index in the input list and drops nulls and repeated ad ids. It exposes
 * four sort keys, each with a fixed fallback when the ad is null.
 */
package com.prirato.strategy.base.database;

import com.prirato.strategy.base.ad2.AdData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A cached ad as a candidate to show (SortComparators.cacheComparator orders them): its creative
 * level (rank), last modify time (timestamp), place in the stored list (order) and bind count
 * (weight).
 */
public class AdCandidate {
    public final AdData ad;
    public final int order;

    public AdCandidate(AdData ad, int order) {
        this.ad = ad;
        this.order = order;
    }

    public static List<AdCandidate> buildCandidates(List<AdData> ads) {
        List<AdCandidate> candidates = new ArrayList<>();
        for (int i = 0; i < ads.size(); i++) {
            // order is the position in the given list, so it records the stored order.
            candidates.add(new AdCandidate(ads.get(i), i));
        }
        return candidates;
    }

    /** Drops candidates without an ad and later ones for an ad id already kept. */
    public static void pruneCandidates(List<AdCandidate> candidates) {
        Set<String> adIds = new HashSet<>();
        Iterator<AdCandidate> iterator = candidates.iterator();
        while (iterator.hasNext()) {
            AdCandidate candidate = iterator.next();
            // Set.add returns false for an id already seen, so the first candidate for each id
            // wins: [A(id1), no ad, B(id1), C(id2)] leaves [A, C]. The list must support removal
            // through its iterator.
            if (candidate.ad == null || !adIds.add(candidate.ad.getAdId())) {
                iterator.remove();
            }
        }
    }

    public AdData getAd() {
        return ad;
    }

    public int getRank() {
        // A candidate without an ad gets rank -1, timestamp 0 and weight 0.
        return ad == null ? -1 : ad.getCreativeLevel();
    }

    public long getTimestamp() {
        return ad == null ? 0L : ad.getModifyTime();
    }

    public int getOrder() {
        return order;
    }

    public int getWeight() {
        return ad == null ? 0 : ad.getBindCount();
    }
}
