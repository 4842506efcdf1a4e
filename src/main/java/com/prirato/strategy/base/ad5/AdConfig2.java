/*
 * Wraps one loaded ad, pairing the AdItem it was loaded for with the MediationLoader that holds
 * it, and adds flags for readiness, display and cache origin. Most getters read through to the
 * item or the loader and fall back to a default when either is null. Callers check canShow or
 * isValid, which both need the ad unshown and the loader reporting ready. markShown then sets
 * shown, counts the show per placement and source, reports it to funnel stats and removes the
 * wrapper from AdCache so it is not handed out again.
 */
package com.prirato.strategy.base.ad5;

import android.content.Context;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.ad4.AdItem;
import com.prirato.strategy.base.data.ObjectExtras;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.loader.AdCache;
import com.prirato.strategy.base.pacing.AdStatsStore;
import com.prirato.strategy.base.stats3.AdFunnelStats;
import com.brivatix.mads.base.BaseMadsAd;

import com.prirato.strategy.base.bid.BidResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdConfig2 extends ObjectExtras {
    public final AdItem adInfo;
    public MediationLoader loader;
    /**
     * Set from outside through setReady and separate from isAdReady, which asks the loader each
     * time.
     */
    public boolean ready;
    public boolean shown;
    public boolean fromCache;

    public AdConfig2(AdItem adInfo, MediationLoader loader) {
        this.adInfo = adInfo;
        this.loader = loader;
        System.currentTimeMillis();
    }

    @NonNull
    public AdItem getAdInfo() {
        return adInfo;
    }

    public void setAdActionListener(AdActionListener adActionListener) {
        if (loader != null) {
            loader.setAdActionListener(adActionListener);
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * A tie counts as at least, so with equal bids this returns true both ways round.
     */
    public boolean isBidAtLeast(AdConfig2 other) {
        return getBid() >= other.getBid();
    }

    /** Usable: it has a loader whose ad is ready and has not been shown. */
    public boolean isValid() {
        return !shown && isAdReady();
    }

    /** The unit (line item) id the cache keys it by: its item's identity. */
    public String getUnitId() {
        return adInfo == null ? "" : adInfo.getIdentity();
    }

    /** Served from the cache at the start of a request (BaseAdLoaderManager.notifyCachedResult). */
    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public boolean isFastReturn() {
        return fromCache;
    }

    /** Its item's bid result, for the strategy's pending header-bidding items. */
    public List<BidResult> getItems() {
        List<BidResult> items = new ArrayList<>();
        if (adInfo != null && adInfo.loadResult != null) {
            items.add(adInfo.loadResult);
        }
        return items;
    }

    /** The network's ad object: its loader. */
    public Object getAdObject() {
        return loader;
    }

    /** A native ad's view was registered: it counts as shown. */
    public void onViewRegistered() {
        markShown();
    }

    public String getAdKey() {
        return adInfo == null ? null : adInfo.getPlatformKey();
    }

    /**
     * -1 means no loader; otherwise the loader's value, which is itself -1 when its item is
     * missing.
     */
    public long getBid() {
        if (loader == null) {
            return -1L;
        }
        return loader.getBid();
    }

    public Map<String, String> getExtras() {
        return null == adInfo ? null : adInfo.getExtraParams();
    }

    public String getPlacementId() {
        return adInfo == null ? "" : adInfo.getPlacement();
    }

    public String getAdSource() {
        return adInfo == null ? null : adInfo.getLowerPlatformName();
    }

    public MediationLoader getLoader() {
        return loader;
    }

    public String getSpotId() {
        return loader == null ? "" : loader.getSpotId();
    }

    public boolean isAdReady() {
        return loader != null && loader.isAdReady();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Only a BaseMadsAd loader can report a database origin; any other loader gives false.
     */
    public boolean isFromDb() {
        if (isMadsAd()) {
            return ((BaseMadsAd) loader).isFromDB();
        }
        return false;
    }

    public boolean isMadsAd() {
        return loader instanceof BaseMadsAd;
    }

    public boolean canShow() {
        return !shown && isAdReady();
    }

    /**
     * Called by both holder subclasses once their ad is actually displayed; removing the wrapper
     * from AdCache last keeps a later findForUnit from returning an ad that was already used.
     */
    public void markShown() {
        shown = true;
        Context context = AppGlobals.getContext();
        //增加曝光计数
        AdStatsStore.getInstance(context).recordAdShow(getPlacementId(), getAdSource());

        AdFunnelStats.reportAdShowedWithMap(context, this, null);

        AdCache.getInstance().remove(this);
    }
}
