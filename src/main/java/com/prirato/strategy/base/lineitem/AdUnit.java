/*
 * Holds one ad unit's server config and its waterfall of line items. fromJson fills every field
 * with opt* reads, so a missing key gives "", 0, false or null rather than an error. It then sorts
 * the parsed line items by LineItemConfig's natural order, numbers them 0..n-1 and points each
 * back at this unit. Before each load a caller calls startRequest() for a fresh request id, then
 * takes the waterfall from getLineItemList with an optional filter. create() gives the bare unit
 * used before any config exists.
 */
package com.prirato.strategy.base.lineitem;

import android.text.TextUtils;

import com.prirato.strategy.base.utils.LogUtil;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.IAdUnit;
import com.tornerel.ads.core.api.model.LoadMode;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;
import com.tornerel.ads.core.api.segment.Segment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * One ad unit's config, as the config server's v3/ska/medc answers it (JSON, once decrypted): its
 * load mode and line items, sorted by priority then eCPM (LineItemConfig's order). Each line item
 * holds its unit (LineItemConfig.skipAd, which its getAdUnit() answers) and its place (order).
 */
public class AdUnit implements IAdUnit {
    private String id;
    private String name;
    private AdType adType;
    private BannerAdSize bannerAdSize;
    private String callbackInfo;
    private Segment segment;
    private String abTest;
    private String abTestId;
    private int headerBiddingRequestTimeOut;
    private String requestId;
    private int feedCount;
    private String skipSource;
    private String skipTarget;
    private String skipInteractionTypes;
    /**
     * Starts as whatever LoadMode.fromJson(null) gives, so getLoadMode() has a value even for a
     * unit made by create() or one with no config.
     */
    private LoadMode loadMode = LoadMode.fromJson(null);
    private int blockedCode;
    private boolean reuseAdapters;
    private RewardedVideoAd.RewardItem rewardItem;
    /**
     * Filled only by fromJson; it is kept in sorted order, and each item's order equals its index.
     */
    private final List<LineItemConfig> lineItems = new ArrayList<>();

    /**
     * A null or unparsable object gives a unit with the id alone and no line items; a line item
     * that fails to parse is left out.
     */
    public static AdUnit fromJson(String tag, String adUnitId, JSONObject obj) {
        // Starts from create() with a null ad type, so the early return for a null obj leaves
        // getKeyPrefix() answering "".
        AdUnit unit = create(adUnitId, null);
        if (obj == null) {
            LogUtil.e(tag, "AdUnit " + adUnitId + ": no config");
            return unit;
        }
        unit.name = obj.optString("name");
        unit.adType = AdType.from(obj.optInt("ad_type"));
        // When "banner_size" is absent, -1 is what reaches BannerAdSize.getSize.
        unit.bannerAdSize = BannerAdSize.getSize(obj.optInt("banner_size", -1));
        unit.callbackInfo = obj.optString("cb");
        JSONObject seg = obj.optJSONObject("segment");
        if (seg != null) {
            // Built only when a segment object is present; otherwise segment stays null.
            unit.segment = new Segment(seg.optString("id"), seg.optString("channel"));
        }
        unit.abTest = obj.optString("abt");
        unit.abTestId = obj.optString("abtest_id");
        unit.headerBiddingRequestTimeOut = obj.optInt("hb_timeout");
        unit.skipSource = obj.optString("skip_source");
        unit.skipTarget = obj.optString("skip_target");
        unit.skipInteractionTypes = obj.optString("skip_interaction_types");
        unit.loadMode = LoadMode.fromJson(obj.optJSONObject("load_mode"));
        unit.blockedCode = obj.optInt("blocked_code");
        unit.reuseAdapters = obj.optBoolean("reuse_adapters");
        JSONObject reward = obj.optJSONObject("reward");
        if (reward != null) {
            unit.rewardItem = new RewardedVideoAd.RewardItem(reward.optString("label"), reward.optInt("amount"));
        }
        JSONArray items = obj.optJSONArray("line_items");
        // Checking items != null in the condition means a missing or non-array "line_items" gives
        // a unit with no line items.
        for (int i = 0; items != null && i < items.length(); i++) {
            try {
                unit.lineItems.add(LineItemConfig.fromJson(items.optJSONObject(i)));
            } catch (Exception | Error e) {
                LogUtil.e(tag, "AdUnit " + adUnitId + ": line item " + i + " skipped: " + e);
            }
        }
        // Sorting must come before numbering, because order is the position after the sort.
        // Example: three items whose comparator ranks the third one first get orders 0, 1 and 2 as
        // third, first and second.
        Collections.sort(unit.lineItems);
        for (int i = 0; i < unit.lineItems.size(); i++) {
            unit.lineItems.get(i).setOrder(i);
            // Back-reference through which each line item answers its unit.
            unit.lineItems.get(i).skipAd = unit;
        }
        return unit;
    }

    /** A unit with no config yet: its id and ad type only. */
    public static AdUnit create(String adUnitId, AdType adType) {
        AdUnit unit = new AdUnit();
        unit.id = adUnitId;
        unit.adType = adType;
        return unit;
    }

    /** The id's first 8 characters, for log tags. */
    public static String getShortId(String adUnitId) {
        // Null, empty, and ids of 8 or fewer characters come back unchanged. Example: "abcdefghij"
        // gives "abcdefgh".
        return TextUtils.isEmpty(adUnitId) || adUnitId.length() <= 8 ? adUnitId : adUnitId.substring(0, 8);
    }

    /** The line item with this line-item id (or ad id); null when the unit has none. */
    public LineItemConfig getLineItem(String id) {
        // A null id can never match, so it returns without scanning.
        if (id == null) {
            return null;
        }
        // The first match in waterfall order wins; each item is tested on its line-item id before
        // its ad id.
        for (LineItemConfig item : lineItems) {
            if (id.equals(item.getLineItemId()) || id.equals(item.getAdId())) {
                return item;
            }
        }
        return null;
    }

    /** Why the server holds the unit back (0: it does not); a unit without line items says why. */
    public int getBlockedCode() {
        return blockedCode;
    }

    /** Whether the mediation keeps a line item's adapter across loads. */
    public boolean reusesAdapters() {
        return reuseAdapters;
    }

    /** The reward the unit's config sets for its rewarded ads, in place of the network's. */
    public boolean hasRewardItem() {
        return rewardItem != null;
    }

    public RewardedVideoAd.RewardItem getRewardItem() {
        return rewardItem;
    }

    /** A load of the unit starts: it gets a new request id. */
    public void startRequest() {
        // Replaces any id given to setRequestId; getRequestId() answers null until one of the two
        // has been called.
        requestId = UUID.randomUUID().toString();
    }

    /** The line items the filter accepts (all of them without a filter), in waterfall order. */
    public List<LineItemConfig> getLineItemList(LineItemFilter filter) {
        // Returns a new list on every call, so callers may change it without touching the unit's
        // own list. Items keep the sorted waterfall order.
        List<LineItemConfig> list = new ArrayList<>();
        for (LineItemConfig item : lineItems) {
            if (filter == null || filter.accept(item)) {
                list.add(item);
            }
        }
        return list;
    }

    /** Valid when it has at least one line item the filter accepts. */
    public boolean isValid(LineItemFilter filter) {
        // Builds the whole filtered list only to test emptiness; with a null filter the answer is
        // true whenever any line item parsed.
        return !getLineItemList(filter).isEmpty();
    }

    @Override
    public LoadMode getLoadMode() {
        return loadMode;
    }

    /** Its ad type's name, "" before the config says it. */
    @Override
    public String getKeyPrefix() {
        return adType == null ? "" : adType.getName();
    }

    @Override
    public String getKeySuffix() {
        return id;
    }

    @Override
    public String getSkipInteractionTypes() {
        return skipInteractionTypes;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public AdType getAdType() {
        return adType;
    }

    public BannerAdSize getBannerAdSize() {
        return bannerAdSize;
    }

    public void setBannerAdSize(BannerAdSize bannerAdSize) {
        this.bannerAdSize = bannerAdSize;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    /** The server's segment this config was served for; null when it names none. */
    public Segment getSegment() {
        return segment;
    }

    public String getAbTest() {
        return abTest;
    }

    public String getAbTestId() {
        return abTestId;
    }

    public int getHeaderBiddingRequestTimeOut() {
        return headerBiddingRequestTimeOut;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setFeedCount(int feedCount) {
        this.feedCount = feedCount;
    }

    public String getSkipSource() {
        return skipSource;
    }

    public String getSkipTarget() {
        return skipTarget;
    }

    @Override
    public String toString() {
        return "AdUnit{id=" + id + ", name=" + name + ", lineItems=" + lineItems.size() + "}";
    }
}
