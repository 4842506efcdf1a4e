/*
 * An immutable queue value. nextQueue returns a new queue at the next position that shares the
 * same items list. The constructor does not check position, so callers must keep it inside the
 * list.
 */
package com.prirato.strategy.base.ad2;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * A placement's play queue: its ads (ad id, creative id) in play order, and the position of the
 * ad to play now. nextQueue moves on by one, wrapping round to the first.
 */
public class AdCacheQueue {
    public final String placementId;
    public final String queueName;
    public final int position;
    public final List<Pair<String, String>> items;

    public AdCacheQueue(String placementId, String queueName, int position, List<Pair<String, String>> items) {
        this.placementId = placementId;
        this.queueName = queueName;
        this.position = position;
        // A null list becomes empty, so the getters return "" instead of throwing. A given list is
        // kept by reference, not copied.
        this.items = items == null ? new ArrayList<Pair<String, String>>() : items;
    }

    public static AdCacheQueue nextQueue(AdCacheQueue queue) {
        if (queue == null || queue.items.isEmpty()) {
            return null;
        }
        // For example, with 3 items, position 2 gives (2+1)%3 = 0. An empty queue returns null
        // first, because the modulo by zero would throw ArithmeticException.
        return new AdCacheQueue(queue.placementId, queue.queueName, (queue.position + 1) % queue.items.size(), queue.items);
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getQueueName() {
        return queueName;
    }

    public int getPosition() {
        return position;
    }

    /** The ad id at the current position ("" for an empty queue). */
    public String getPosId() {
        // A position outside the list throws IndexOutOfBoundsException here.
        return items.isEmpty() ? "" : items.get(position).first;
    }

    public String getCreativeId() {
        return items.isEmpty() ? "" : items.get(position).second;
    }
}
