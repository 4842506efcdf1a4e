/*
 * Turns each step of an ad placement's load and show into a stats event carrying a flat string
 * map. Item-level steps start from itemInfo (placement, spot, network and unit of one AdItem), and
 * strategy-level steps start from strategyInfo (placement and request id of a PositionLoader).
 * Each step then adds its own keys and hands the map to StatsHelper.onEvent. Steps that take no
 * Context use the app-wide one from AppGlobals.
 */
package com.prirato.strategy.base.stats3;

import android.content.Context;

import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.ad4.AdItem;
import com.prirato.strategy.base.ad5.AdConfig2;
import com.prirato.strategy.base.config2.PositionLoader;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.sanstats.StatsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad funnel: each step of a placement's load (request, start, each item's result, what was
 * not supported or threw) and each show, sent as a stats event through StatsHelper.
 */
public final class AdFunnelStats {

    /**
     * A null item gives an empty map, so the event still goes out with only the step's own keys.
     */
    private static HashMap<String, String> itemInfo(AdItem item) {
        HashMap<String, String> info = new HashMap<>();
        if (item != null) {
            info.put("pid", item.getPlacement());
            info.put("spot", item.getSpotId());
            info.put("network", item.getLowerPlatformName());
            info.put("unit", item.getIdentity());
        }
        return info;
    }

    private static HashMap<String, String> strategyInfo(PositionLoader strategy) {
        HashMap<String, String> info = new HashMap<>();
        if (strategy != null) {
            info.put("pid", strategy.getPosId());
            info.put("request_id", strategy.getRequestId());
        }
        return info;
    }

    /**
     * The error is optional: only a non-null error adds its code under "error".
     */
    public static void collectAdLoadResult(Context context, AdItem item, String result, AdError2 error) {
        HashMap<String, String> info = itemInfo(item);
        info.put("result", result);
        if (error != null) {
            info.put("error", String.valueOf(error.getCode()));
        }
        StatsHelper.onEvent(context, "AD_LoadResult", info);
    }

    public static void collectAdLoadException(Context context, AdItem item, Throwable throwable) {
        HashMap<String, String> info = itemInfo(item);
        info.put("exception", String.valueOf(throwable));
        StatsHelper.onEvent(context, "AD_LoadException", info);
    }

    /**
     * The error must not be null here, since its code is read without a check.
     */
    public static void collectAdNotSupport(Context context, AdItem item, AdError2 error) {
        HashMap<String, String> info = itemInfo(item);
        info.put("error", String.valueOf(error.getCode()));
        StatsHelper.onEvent(context, "AD_NotSupport", info);
    }

    /**
     * Takes plain ids instead of an AdItem, so it can report a failure where no item exists.
     */
    public static void collectAdNotifyException(Context context, String placementId, String spotId, Throwable throwable) {
        HashMap<String, String> info = new HashMap<>();
        info.put("pid", placementId);
        info.put("spot", spotId);
        info.put("exception", String.valueOf(throwable));
        StatsHelper.onEvent(context, "AD_NotifyException", info);
    }

    public static void collectAdStartLoad(PositionLoader strategy, AdConfig2 config, int result, Map<String, String> extras) {
        HashMap<String, String> info = strategyInfo(strategy);
        info.put("result", String.valueOf(result));
        // A null config sends an empty network value rather than leaving the key out.
        info.put("network", config == null ? "" : String.valueOf(config.getAdSource()));
        // Extras go in last and overwrite any key of the same name, e.g. an extra "result"
        // replaces the numeric result.
        if (extras != null) {
            info.putAll(extras);
        }
        StatsHelper.onEvent(AppGlobals.getContext(), "AD_StartLoad", info);
    }

    public static void collectAdRequestHandle(PositionLoader strategy, int result, AdConfig2 config, Map<String, String> extras) {
        HashMap<String, String> info = strategyInfo(strategy);
        info.put("result", String.valueOf(result));
        info.put("network", config == null ? "" : String.valueOf(config.getAdSource()));
        if (extras != null) {
            info.putAll(extras);
        }
        StatsHelper.onEvent(AppGlobals.getContext(), "AD_RequestHandle", info);
    }

    /**
     * Sends only the strategy's placement and request id, or an empty map when the strategy is
     * null.
     */
    public static void collectAdLoadHandleEX(PositionLoader strategy) {
        StatsHelper.onEvent(AppGlobals.getContext(), "AD_LoadHandleEx", strategyInfo(strategy));
    }

    public static void reportAdShowedWithMap(Context context, AdConfig2 config, Map<String, String> extras) {
        // The shown ad's item comes from the config's ad info; with no config the map starts
        // empty.
        HashMap<String, String> info = itemInfo(config == null ? null : config.getAdInfo());
        if (extras != null) {
            info.putAll(extras);
        }
        StatsHelper.onEvent(context, "AD_Showed", info);
    }
}
