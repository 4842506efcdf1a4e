/*
 * Tracks one ad position's load request: its ad items, their order, and timing and state markers
 * shared with the loading code. Items built from the "network_config" array go to a ready list, or
 * to a pending list when several networks are configured and the item is the anchor or uses header
 * bidding. Pending items enter the ready list through bindPendingItems (matched bid results),
 * moveAllToReady or flushPendingItems, and the ready list is re-sorted by bid or by level.
 * setLoadStatus starts a session once, stamping every item with a session id. setState triggers a
 * one-time scene report. findNextItems hands the ready list to AdSelector to pick what to load
 * next.
 */
package com.prirato.strategy.base.config2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.ad4.AdItem;
import com.prirato.strategy.base.ad4.AdSize2;
import com.prirato.strategy.base.ad4.AdType2;
import com.prirato.strategy.base.loader.LoadStage;
import com.prirato.strategy.base.loader.SerialMode;
import com.prirato.strategy.base.loader.SortType;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.bid.BidResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class PositionLoader {
    /**
     * Used in level mode. When both levels are non-negative and differ, the lower level sorts
     * first (level 1 before level 3). Otherwise the pair falls back to the bid-based order, so
     * items with a negative level are ordered by bid.
     */
    public static final Comparator<AdItem> priorityComparator = new Comparator<AdItem>() {
        @Override
        public int compare(AdItem c1, AdItem c2) {
            if (c1.getLevel() >= 0 && c2.getLevel() >= 0 && c1.getLevel() != c2.getLevel()) {
                return c1.getLevel() - c2.getLevel();
            } else {
                return compareAdItems(c1, c2);
            }
        }
    };

    public static final Comparator<AdItem> defaultComparator = new Comparator<AdItem>() {
        @Override
        public int compare(AdItem c1, AdItem c2) {
            return compareAdItems(c1, c2);
        }
    };

    public static int compareAdItems(AdItem c1, AdItem c2) {
        return compareItems(c1, c2);
    }

    /**
     * Sorts higher bids first. Trace with anchor A (bid 0) and B (bid 5), neither with valid load
     * stats: the zero-bid rule returns 1-0=1, so A sorts after B. When one of them has valid load
     * stats and both bid 5, A returns 0-1=-1 and goes first. Any other pair falls to the price
     * comparison, where equal bids give 0.
     */
    public static int compareItems(AdItem c1, AdItem c2) {
        int primaryPrior = 0;
        boolean hasPrimary = c1.isAnchor() || c2.isAnchor();
        boolean primaryEqual = c1.isAnchor() && c2.isAnchor();
        boolean hasFilledItem = c1.isLoadedStatsValid() || c2.isLoadedStatsValid();
        boolean hasZeroBidPrimary = (c1.isAnchor() && c1.getBid() == 0) || (c2.isAnchor() && c2.getBid() == 0);
        if (hasPrimary && !primaryEqual) { // exactly one of the two is the anchor
            if (!hasFilledItem) {
                if (hasZeroBidPrimary) { // no filled item and a zero-bid anchor: anchor goes last
                    return (c2.isAnchor() ? 0 : 1) - (c1.isAnchor() ? 0 : 1);
                }
            } else {
                if (c1.getBid() == c2.getBid()) { // equal bids with a filled item: anchor goes first
                    return (c1.isAnchor() ? 0 : 1) - (c2.isAnchor() ? 0 : 1);
                }
            }
        }
        // sort by price
        return (c2.getBid() == c1.getBid()) ? primaryPrior : c2.getBid() > c1.getBid() ? 1 : -1;
    }

    // PositionLoader params
    public final String requestId;
    /**
     * Ready list; its monitor also guards every read and write of the list in this class.
     */
    public final String posId;
    public final List<AdItem> items = new ArrayList<>(); // all ready ad lists
    /**
     * Holds anchor and header-bidding items waiting for bid results. It is guarded by its own
     * monitor, separate from items.
     */
    public final List<AdItem> pendingItems = new ArrayList<>(); // pending ad lists
    public AdSize2 callback;
    /**
     * Set by parseNetworkConfig; if several entries are anchors, the last one parsed wins.
     */
    public AdItem primaryItem;

    public Map<String, String> extraParams;
    public AdType2 placement;
    public LoadStage loadStatus = LoadStage.DEFAULT;
    public SerialMode loadStrategy = SerialMode.SERIAL_SOFT;
    public boolean levelMode;
    public String subTabName;
    public long loadStartTime;
    public long groupStartTime;
    public long reportTime;

    public long waitTime = 0;
    public long delayTime = 0;
    public long anchorTimeout = 0;
    public long anchorWaitTime = 0;
    /**
     * Starts at -1. Values 2 and 3 mark the loader completed (see isCompleted) and trigger
     * reportState on entry.
     */
    public int state = -1;
    public String sessionId;
    public boolean closed;

    /**
     * Builds an empty loader with a fresh random requestId. Items are added later, for example
     * through addReadyItem.
     */
    public PositionLoader(String posId, AdType2 placement) {
        this.posId = posId;
        this.placement = placement;
        this.requestId = UUID.randomUUID().toString();
    }

    /**
     * The timing fields and levelMode must be set before parseNetworkConfig, because it copies
     * them into each item's JSON. requestId must be set first too, since each AdItem receives it.
     * Defaults: delay 1000, wait 0, anchor timeout 3000, anchor wait 1000, and load_mode "ecpm".
     * Level mode is on for "level" (any case) or "2".
     */
    public PositionLoader(AdType2 placement, JSONObject json) {
        this.requestId = UUID.randomUUID().toString();
        this.placement = placement;
        this.posId = json.optString("pos_id");
        this.delayTime = json.optLong("delay_time", 1000);
        this.waitTime = json.optLong("wait_time", 0);
        this.anchorTimeout = json.optLong("anchor_time_out", 3000);
        this.anchorWaitTime = json.optLong("anchor_wait_time", 1000);
        this.subTabName = json.optString("sub_tab_name", "1000");
        String loadMode = json.optString("load_mode", "ecpm");
        this.levelMode = loadMode.equalsIgnoreCase("level") || loadMode.equals("2");
        if (json.has("network_config")) {
            parseNetworkConfig(placement, json);
        }
    }

    /**
     * loader start time
     *
     * @return start time
     */
    public long getLoadStartTime() {
        return this.loadStartTime;
    }

    /**
     * ad load rules
     *
     * @return SerialMode
     */
    public SerialMode getLoadStrategy() {
        return this.loadStrategy;
    }

    public SortType getLoadMode() {
        return this.levelMode ? SortType.LEVEL : SortType.ECPM;
    }

    public long getGroupStartTime() {
        return this.groupStartTime;
    }

    public long getDelayTime() {
        return this.delayTime;
    }

    public String getRequestId() {
        return this.requestId;
    }

    /**
     * loader finished
     */
    public void markClosed() {
        this.closed = true;
    }

    /**
     * Returns true for an empty list. Null and idle items are skipped, so the result is false only
     * if some active item has not finished loading.
     */
    public boolean isAllLoaded() {
        synchronized (this.items) {
            for (AdItem item : this.items) {
                if (item == null) {
                    continue;
                }
                if (!item.isIdle()) { //If isIdle, it will not participate
                    if (!item.isLoadFinished()) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    @NonNull
    public List<AdItem> findNextItems(boolean needCheckCap) {
        List<AdItem> nextItems;
        long timeBase = Math.max(this.loadStartTime, this.groupStartTime);
        synchronized (this.items) {
            nextItems = AdSelector.selectByStrategy(this.items, this.loadStrategy, timeBase, needCheckCap);
        }
        if (Logger2.isDebugEnabled()) {
            StringBuilder msg = new StringBuilder();
            msg.append(this.posId).append("#")
                    .append(this.requestId).append("#")
                    .append("findNextItems").append("@")
                    .append(this.loadStrategy).append(" on ").append(System.currentTimeMillis() - timeBase).append("\n");
            for (AdItem item : nextItems) { // construct log
                msg.append("    ").append(item).append("\n");
            }
            Logger2.debug("LoaderManager.PS", msg.toString());
        }
        return nextItems;
    }

    /**
     * Pending items that are still loading get load state 4 and are appended after the current
     * ready items without re-sorting. Loading items already in the ready list get state 4 too. The
     * two locks are taken one after the other, never held together.
     */
    public void flushPendingItems() {
        List<AdItem> buffer;
        synchronized (this.pendingItems) {
            for (AdItem item : this.pendingItems) {
                if (item.isLoading()) {
                    item.setLoadState(4);
                }
            }
            buffer = new ArrayList<>(pendingItems);
            this.pendingItems.clear();
        }
        synchronized (this.items) {
            if (!buffer.isEmpty()) {
                this.items.addAll(buffer);
            }
            for (AdItem item : this.items) {
                if (item.isLoading()) {
                    item.setLoadState(4);
                }
            }
        }
    }

    /**
     * The report fires only on a change into state 2 or 3. reportState itself runs at most once,
     * so later transitions add nothing.
     */
    public void setState(int state) {
        if (this.state != state && (state == 2 || state == 3)) {
            reportState();
        }
        this.state = state;
    }

    public void setPlacement(AdType2 placement) {
        this.placement = placement;
    }

    /**
     * parse network config
     *
     * @param network
     */
    public final void parseNetworkConfig(AdType2 placement, JSONObject network) {
        // Reads the "network_config" array from the passed object and writes this loader's timing
        // and level settings into each entry before building its AdItem. An entry goes to
        // pendingItems only when there is more than one entry and it is an anchor or uses header
        // bidding; a lone anchor goes straight to the ready list. An exception stops parsing and
        // skips the final sort, leaving the entries parsed so far.
        try {
            JSONArray array = network.getJSONArray("network_config");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                item.put("delay_time", delayTime);
                item.put("wait_time", waitTime);
                item.put("support_level", levelMode);
                item.put("anchor_wait_time", anchorWaitTime);
                AdItem adItem = new AdItem(posId, requestId, item);
                adItem.setPlatform(placement);
                boolean isSingleReqAd = array.length() > 1 && (adItem.isAnchor() || adItem.isHeaderBidding());
                if (adItem.isAnchor()) {
                    this.primaryItem = adItem;
                }
                List<AdItem> itemList = isSingleReqAd ? pendingItems : items;
                itemList.add(adItem);
            }
            sortItems();
        } catch (Exception ignored) {
        }
    }

    public void addReadyItem(AdItem adItem) {
        if (adItem != null) {
            synchronized (this.items) {
                this.items.add(adItem);
            }
        }
    }

    public void setCallback(AdSize2 callback) {
        this.callback = callback;
    }

    /**
     * startLoad runs when the status changes to START_LOAD or a later stage. Calling it again does
     * nothing, because startLoad returns once groupStartTime is set.
     */
    public void setLoadStatus(LoadStage loadStatus) {
        if (this.loadStatus != loadStatus && loadStatus.getValue() >= LoadStage.START_LOAD.getValue()) {
            startLoad();
        }
        this.loadStatus = loadStatus;
    }

    /**
     * Pending items are flushed first so that they can be promoted too. The first item whose
     * identity matches is moved to index 0. Its stored index is not renumbered, since no sort
     * follows. If nothing matches, the order is unchanged.
     */
    public void promoteItem(String identity) {
        flushPendingItems();
        AdItem promoteItem = null;
        Iterator<AdItem> iterator = this.items.iterator();
        synchronized (this.items) {
            while (iterator.hasNext()) {
                AdItem item = iterator.next();
                if (matchesItem(item, identity)) {
                    iterator.remove();
                    promoteItem = item;
                    break;
                }
            }
            if (promoteItem != null) {
                this.items.add(0, promoteItem);
            }
        }
    }

    /**
     * bind header bidding items
     *
     * @param bidResults bidding results
     */
    public void bindPendingItems(List<BidResult> bidResults) {
        // Nothing happens when there are no results or no pending items.
        if (bidResults == null || bidResults.size() == 0 || this.pendingItems.size() == 0) {
            return;
        }
        List<AdItem> readList = new ArrayList<>();
        synchronized (this.pendingItems) {
            Iterator<AdItem> iterator = this.pendingItems.iterator();
            // each pending item scans the remaining results from the start
            List<BidResult> remainingResults = new ArrayList<>(bidResults);
            nextItem:
            while (iterator.hasNext()) {
                AdItem item = iterator.next();
                if (item.isHeaderBidding()) {
                    Iterator<BidResult> resultIterator = remainingResults.iterator();
                    BidResult bidResult;
                    do {
                        if (!resultIterator.hasNext()) {
                            // no result left: the item stays pending
                            continue nextItem;
                        }
                        bidResult = resultIterator.next();
                    } while (!TextUtils.equals(bidResult.getPlacement(), item.getPlacement()));
                    // The matched result is removed below, so each result binds at most one item.
                    // With two header-bidding items for placement "A" and a single "A" result, the
                    // first binds and the second stays pending.
                    item.setLoadResult(bidResult);
                    readList.add(item);
                    resultIterator.remove();
                } else {
                    readList.add(item);
                }
                // Non-header-bidding items (the anchor) and matched items move to the ready list.
                // Results skipped while searching for one item remain available for later items.
                iterator.remove();
            }
        }
        if (readList.size() > 0) {
            // The ready list is sorted after the bound items are appended, so bid results affect
            // ordering at once. sortItems takes the same, reentrant, lock.
            synchronized (this.items) { // resort
                this.items.addAll(readList);
                sortItems();
            }
        }
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * Matching has side effects: an idle item gets groupStartTime as its filled time, and the item
     * is marked with cached load state 2. Non-matching items are left untouched.
     */
    public final boolean matchesItem(AdItem adItem, String identity) {
        if (TextUtils.equals(identity, adItem.getIdentity())) {
            if (adItem.isIdle()) {
                adItem.setFilledTime(this.groupStartTime);
            }
            adItem.setLoadStateCached(2, true);
            return true;
        }
        return false;
    }

    public boolean isEmpty() {
        return items.isEmpty() && pendingItems.isEmpty();
    }

    /**
     * return true,means this loader is not finished, we should load more ads
     */
    public boolean shouldLoadMore() {
        // For example, a closed loader returns false even with unfinished items.
        return !closed && (!isPendingAllDone() || !isAllLoaded());
    }

    public String getPlacementName() {
        // Appends the callback's string form when one is set; otherwise returns the placement name
        // alone.
        return placement.getName() + (callback == null ? "" : callback);
    }

    public AdItem getPrimaryItem() {
        return primaryItem;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public String getPosId() {
        return posId;
    }

    /**
     * Locks items first and then pendingItems, moving every pending item into the ready list. A
     * non-anchor header-bidding item without a valid result is first given load state 5, so it is
     * kept but marked. The list is then re-sorted once.
     */
    public void moveAllToReady() {
        synchronized (this.items) {
            synchronized (this.pendingItems) {
                Iterator<AdItem> iterator = this.pendingItems.iterator();
                while (iterator.hasNext()) {
                    AdItem item = iterator.next();
                    if (!item.isAnchor() && item.isHeaderBidding() && !item.isResultValid()) {
                        item.setLoadState(5);
                    }
                    this.items.add(item);
                    iterator.remove();
                }
            }
            sortItems();
        }
    }

    public long getTotalTimeout() {
        // Allows 120000 per item across both lists, for example 3 items give 360000. The product
        // is computed as int and then widened.
        return (pendingItems.size() + items.size()) * 120000;
    }

    public void markLoadStart() {
        // Only the first call records a time, so later calls keep the original start.
        if (this.loadStartTime == 0) {
            this.loadStartTime = System.currentTimeMillis();
        }
    }

    public boolean isSerialStrict() {
        return this.loadStrategy == SerialMode.SERIAL_STRICT;
    }

    public LoadStage getLoadStatus() {
        return this.loadStatus;
    }

    public List<AdItem> getPendingItems() {
        return this.pendingItems;
    }

    public List<AdItem> getReadyItems() {
        return this.items;
    }

    /**
     * Mirrors isAllLoaded for the pending list: null and idle items are ignored, and an empty list
     * counts as done.
     */
    public boolean isPendingAllDone() {
        synchronized (this.pendingItems) {
            for (AdItem item : this.pendingItems) {
                if (item == null) {
                    continue;
                }
                if (item.isIdle()) { // pending objects in idle status,will not participate
                    continue;
                }
                if (!item.isLoadFinished()) {
                    return false;
                }
            }
            return true;
        }
    }

    public String getSessionId() {
        return this.sessionId;
    }

    /**
     * Runs at most once per loader, guarded by groupStartTime. It gives every current item,
     * pending and ready, the same new session id. Items added later do not receive it here.
     */
    public final void startLoad() {
        if (this.groupStartTime > 0) {
            return;
        }
        this.sessionId = UUID.randomUUID().toString();
        this.groupStartTime = System.currentTimeMillis();
        for (AdItem item : this.pendingItems) {
            item.setSceneId(this.sessionId);
        }
        for (AdItem item : this.items) {
            item.setSceneId(this.sessionId);
        }
    }

    /**
     * support scene param report
     */
    public final void reportState() {
        // reportTime doubles as the once-only flag. Items get the load status and strategy names
        // current at that moment.
        if (this.reportTime > 0) {
            return;
        }
        synchronized (this.pendingItems) {
            for (AdItem item : this.pendingItems) {
                item.setSceneParams(this.loadStatus.getName(), this.loadStrategy.getName());
            }
        }
        synchronized (this.items) {
            for (AdItem item : this.items) {
                item.setSceneParams(this.loadStatus.getName(), this.loadStrategy.getName());
            }
        }
        this.reportTime = System.currentTimeMillis();
    }

    /**
     * After sorting, level mode renumbers non-negative levels densely in sorted order. Each item's
     * original level is compared with the previous original level before being overwritten. Trace:
     * levels 3, 3, 7 become 1, 1, 2. Negative levels are kept. Every item's index is then set to
     * its position.
     */
    public final void sortItems() {
        synchronized (this.items) {
            if (this.items.size() < 1) {
                return;
            }
            Collections.sort(this.items, levelMode ? priorityComparator : defaultComparator);
            int level = 0, preLevel = -1;
            for (int i = 0; i < this.items.size(); i++) {
                AdItem item = this.items.get(i);
                if (levelMode && item.getLevel() > -1) {
                    if (item.getLevel() > preLevel) {
                        level += 1;
                        preLevel = item.getLevel();
                    }
                    item.setLevel(level);
                }
                item.setIndex(i);
            }
        }
    }

    public boolean hasItems() {
        // Returns false when posId is empty, whatever the lists hold.
        return !TextUtils.isEmpty(this.posId) && items.size() + pendingItems.size() > 0;
    }

    public boolean isPrimaryLoading() {
        // Returns true only while an anchor exists, loading has started, less than anchorTimeout
        // has passed since loadStartTime, and the anchor has not finished. With a 3000 timeout and
        // 1200 elapsed on an unfinished anchor, it returns true.
        return primaryItem != null && loadStartTime > 0 && System.currentTimeMillis() - loadStartTime < anchorTimeout && !primaryItem.isLoadFinished();
    }

    public String getSubTabName() {
        return subTabName;
    }

    public long getReportTime() {
        return reportTime;
    }

    public boolean isCompleted() {
        return closed || state == 2 || state == 3;
    }

    public AdType2 getPlacement() {
        return placement;
    }

    public String toJsonString() {
        // Ready items are written with their existing index. Pending items are renumbered to
        // follow them, so with 3 ready items the pending ones get indices 3, 4 and so on; this
        // changes the pending items themselves. On an exception, whatever was written so far is
        // returned.
        JSONArray array = new JSONArray();
        try {
            for (AdItem item : this.items) {
                array.put(item.toJson());
            }
            int index = this.items.size();
            for (AdItem item : this.pendingItems) {
                item.setIndex(index);
                array.put(item.toJson());
                index++;
            }
        } catch (Exception ignored) {
        }
        return array.toString();
    }
}
