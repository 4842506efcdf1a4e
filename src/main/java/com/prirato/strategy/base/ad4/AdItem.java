/*
 * Holds one ad source entry of a placement's load list: its identity, platform, bid and level
 * parsed from server JSON, plus the load state and timestamps gathered while it loads. Loaders
 * move an item through updateLoadState, which stamps fill and end times, and set prices through
 * setBid or setLoadResult. getIntervalToStart turns index or level into a start delay, and toJson
 * packs the load stats under short keys for reporting. resolveAdapterKey and loadFilledAd look up
 * the adapter class and build a header-bidding payload lazily.
 */
package com.prirato.strategy.base.ad4;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import com.prirato.strategy.base.bid.BidPayload;
import com.prirato.strategy.base.bid.BidPayloadFactory;
import com.prirato.strategy.base.bid.BidResult;
import com.prirato.strategy.base.config2.AdLoaderRegistry;
import com.prirato.strategy.base.data.ObjectExtras;

public class AdItem extends ObjectExtras {
    public String placement;
    public String spotId;
    public String identity;
    public String platformName; // 广告平台名称

    /** 是否支持分层加载*/
    public boolean supportLevel;
    /** 加载间隔 */
    public long delayTime;
    /** 当前item的下标*/
    public int index;

    /** 当前item的Level配置*/
    public int level;

    /**
     * -1 until set; the JSON constructor overwrites it with the "bid" value, or with 0 when that
     * key is absent.
     */
    public long bid;

    public boolean headerBidding;

    public BidResult loadResult;

    public AdType2 adPlatform;

    public Map<String, String> extraParams;

    /*-----------------------loadStats------------------------------------*/
    /** item加载状态 */
    public int loadState;
    public AdSize2 callback;
    public boolean anchor;
    public AdError2 lastError;
    public long sceneTime;
    public long filledTime;
    public long loadEndTime; // 广告加载结束的时间
    public BidPayload filledAd;

    public String extraInfo;

    public String sceneParam; // 当前场景参数

    public boolean cached;
    /* 场景Id */
    public String sceneId;

    public String adapterKey;
    public long reportTime;
    public String sceneExtra;
    public String uniqueKey;

    /**
     * A platform name containing "adshonor" marks the item as an anchor and is rewritten, e.g.
     * "adshonor" becomes "mads". Missing keys fall back to bid 0, level -1, a 1000 ms delay, no
     * header bidding and no level support.
     */
    public AdItem(String placement, String spotId, JSONObject jsonObject) {
        this.loadState = -1;
        this.delayTime = 0L;
        this.index = 0;
        this.level = 0;
        this.bid = -1L;
        this.sceneTime = -1L;
        this.filledTime = -1L;
        this.loadEndTime = -1L;
        this.reportTime = -1L;
        this.cached = false;
        this.placement = placement;
        this.spotId = spotId;
        this.identity = jsonObject.optString("identity");
        this.platformName = jsonObject.optString("name");
        this.anchor = this.platformName.contains("adshonor");
        if (this.anchor) {
            this.platformName = this.platformName.replace("adshonor", "mads");
        }
        this.bid = jsonObject.optLong("bid");
        this.level = jsonObject.optInt("level", -1);
        this.headerBidding = (jsonObject.optInt("hb") == 1);
        this.delayTime = jsonObject.optLong("delay_time", 1000);
        // read but not used
        jsonObject.optLong("wait_time", 0);
        jsonObject.optLong("anchor_wait_time", 0);
        this.supportLevel = jsonObject.optBoolean("support_level", false);
    }

    /**
     * Builds an item without JSON; platformName stays null until setPlatformName, and the level
     * and delay settings keep their zero defaults.
     */
    public AdItem(String locationId, String identity, String spotId) {
        this.loadState = -1;
        this.delayTime = 0L;
        this.index = 0;
        this.level = 0;
        this.bid = -1L;
        this.sceneTime = -1L;
        this.filledTime = -1L;
        this.loadEndTime = -1L;
        this.reportTime = -1L;
        this.cached = false;
        this.placement = locationId;
        this.identity = identity;
        this.spotId = spotId;
    }

    public int getIndex() {
        return index;
    }

    public long getBid() {
        return bid;
    }

    /**
     * An exception while filling stops at that key and returns what was put so far. "en" holds the
     * string "-1" when no error was recorded, otherwise the integer code.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lid", identity);
            jsonObject.put("i", index);
            jsonObject.put("level", level);
            jsonObject.put("st", sceneTime);
            jsonObject.put("lst", filledTime);
            jsonObject.put("let", loadEndTime);
            jsonObject.put("et", reportTime);
            jsonObject.put("sts", loadState);
            jsonObject.put("en", lastError == null ? "-1" : lastError.getCode());
            jsonObject.put("plat", platformName.toLowerCase(Locale.US));
            jsonObject.put("bid", bid);
            jsonObject.put("cache", cached ? 1 : 0);
        } catch (Exception ignored) {
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "["
                + placement + "_" + spotId + "#" + platformName + "_" + identity + "@" + (supportLevel ? "LevelMode":"EcpmMode")
                + ", level=" + level
                + ", index=" + index
                + ", bid=" + bid
                + ", intervalToStart=" + getIntervalToStart()
                + ", isAnchor=" + anchor
                + ", hasFilled=" + isLoadedStatsValid()
                + ", loadStats=" + loadState
                + "]";
    }

    public String getPlacement() {
        return placement;
    }

    public String getSpotId() {
        return spotId;
    }

    public String getIdentity() {
        return identity;
    }

    public String getLowerPlatformName() {
        return platformName.toLowerCase(Locale.US);
    }

    public boolean isResultValid() {
        return loadResult != null && loadResult.isValid();
    }

    public boolean isAnchor() {
        return anchor;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLoadState(int loadState) {
        setLoadState(loadState, null);
    }

    public void setLoadState(int loadState, AdError2 adError) {
        updateLoadState(loadState, adError, false);
    }

    /**
     * An error is kept even when the state is unchanged, and repeating the current state returns
     * early so no timestamp is restamped. State 1 stamps filledTime at load start. State 2 also
     * records the cache flag; 2 and any other state besides -1 and 1 stamp loadEndTime, filling
     * filledTime only if it was never set.
     */
    public void updateLoadState(int loadState, AdError2 adError, boolean isLoadFromCache) {
        if (adError != null) {
            this.lastError = adError;
        }
        if (this.loadState == loadState) {
            return;
        }
        this.loadState = loadState;
        switch (loadState) {
            case -1:
                // do nothing, reset loadState
                break;
            case 1:
                filledTime = System.currentTimeMillis();
                break;
            case 2:
                this.cached = isLoadFromCache;
                if (this.filledTime <= 0) {
                    this.filledTime = System.currentTimeMillis();
                }
                loadEndTime = System.currentTimeMillis();
                break;
            default:
                if (this.filledTime <= 0) {
                    this.filledTime = System.currentTimeMillis();
                }
                loadEndTime = System.currentTimeMillis();
        }
    }

    public void setLoadStateCached(int loadState, boolean cached) {
        updateLoadState(loadState, null, cached);
    }

    /**
     * Ignores zero, negative and unchanged bids, so this setter can never lower the bid to a
     * non-positive value.
     */
    public void setBid(long bid) {
        if (bid <= 0 || bid == this.bid) {
            return;
        }
        this.bid = bid;
    }

    public void setLoadResult(BidResult loadResult) {
        this.loadResult = loadResult;
        // The price is cast to int, so a fractional price loses its fraction, e.g. 12.7 becomes
        // 12; a null result keeps the current bid.
        this.bid = loadResult != null ? (int) loadResult.getPrice() : bid;
    }

    /** The bid data of the other header-bidding items, sent with this (the primary) item. */
    public void setBidData(String bidData) {
        putString("bid_data", bidData);
    }

    public void setCallback(AdSize2 callback) {
        this.callback = callback;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * Loaded (2) and every state from 3 up count as finished; -1, 0 and 1 do not.
     */
    public boolean isLoadFinished() {
        return this.loadState == 2 || this.loadState >= 3;
    }

    /**
     * Needs adPlatform set first through setPlatform or resolveAdapterKey; the callback's string
     * form is appended when a callback is present.
     */
    public String getPlatformKey() {
        return adPlatform.getName() + (callback == null ? "" : callback);
    }

    public boolean isLoadedStatsValid() {
        return loadState == 2;
    }

    public void setFilledTime(long sdkFilledTime) {
        this.filledTime = sdkFilledTime;
    }

    public void setSceneId(String sceneId) {
        // Restamps sceneTime on each call, so it holds the time of the latest scene assignment.
        sceneTime = System.currentTimeMillis();
        this.sceneId = sceneId;
    }

    public void setSceneParams(String sceneParam, String placementStrategy) {
        this.reportTime = System.currentTimeMillis();
        this.sceneParam = sceneParam;
        this.sceneExtra = placementStrategy;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public boolean isHeaderBidding() {
        return headerBidding;
    }

    public String getSceneId() {
        return sceneId;
    }

    public boolean isIdle() {
        return loadState == -1;
    }

    /**
     * Level mode uses level when it is non-negative, else index; the other mode always uses index.
     * E.g. level 2 with delay 1000 gives 2000 ms, and level -1 with index 3 gives 3000 ms.
     */
    public long getIntervalToStart() {
        int indexOrLevel;
        if (supportLevel) {
            indexOrLevel = level >= 0 ? level : index;
        } else {
            indexOrLevel = index;
        }
        return indexOrLevel * delayTime;
    }

    public boolean isLoading() {
        return loadState == 1;
    }

    /**
     * Built on first use and cached, so later changes to placement, spot, platform or identity do
     * not show; e.g. placement p, spot s, platform mads, identity id give "[p_s#mads_id)]".
     */
    public String getUniqueKey() {
        if (TextUtils.isEmpty(uniqueKey)) {
            final String filter = "#";
            final String placeSpotSeparator = "_";
            final String calfInfoStart = "[";
            uniqueKey = calfInfoStart + placement + placeSpotSeparator
                    + spotId + filter
                    + platformName + placeSpotSeparator
                    + identity + ")]";
        }
        return uniqueKey;
    }

    public void setPlatform(AdType2 type) {
        adPlatform = type;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public AdSize2 getCallback() {
        return callback;
    }

    public long getLoadEndTime() {
        return loadEndTime;
    }

    public int getLevel() {
        return level;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public long getFilledTime() {
        return filledTime;
    }

    public String getSceneParam() {
        return sceneParam;
    }

    public long getSceneTime() {
        return sceneTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Only header-bidding items build a payload, once, then reuse it; for other items this returns
     * whatever filledAd already holds.
     */
    public BidPayload loadFilledAd(String placement) {
        if (filledAd == null && headerBidding) {
            filledAd = BidPayloadFactory.create(placement, platformName, identity, adPlatform);
        }
        return filledAd;
    }

    public String getSceneExtra() {
        return sceneExtra;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    /**
     * The adapter class name is looked up once per item and cached, while the platform type is
     * replaced on every call, even when the cached key came from another type.
     */
    public String resolveAdapterKey(AdType2 adType) {
        if (TextUtils.isEmpty(adapterKey)) {
            adapterKey = AdLoaderRegistry.getLoaderClassName(this.platformName, adType);
        }
        setPlatform(adType);
        return adapterKey;
    }
}
