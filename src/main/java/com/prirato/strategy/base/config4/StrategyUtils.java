/*
 * Helpers that turn strategy event lists into ID string lists and decide how a strategy is built
 * from a server response. loadConfig uses the IDs already carried in the response when the
 * strategy has a name. Otherwise it loads the named package through StrategyLoader and maps it
 * with StrategyData.fromResponse, which in turn uses the two list helpers.
 */
package com.prirato.strategy.base.config4;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.strategy.base.detail.StrategyDetail;
import com.prirato.strategy.base.model.ProgressEvent;
import com.prirato.strategy.base.model.StrategyEvent;
import com.prirato.strategy.base.model.StrategyLoader;
import com.prirato.strategy.base.response.StrategyResponse;

import java.util.ArrayList;
import java.util.List;

public final class StrategyUtils {
    /**
     * Keeps the input order and any duplicates; a null list throws when the loop starts.
     */
    public static ArrayList<String> extractNames(List<StrategyEvent> list) {
        ArrayList<String> ids = new ArrayList<>();
        for (StrategyEvent id : list) {
            ids.add(id.id);
        }
        return ids;
    }

    /**
     * Exact float equality works for the values fromResponse passes, because 0.25, 0.5 and 0.75
     * are exactly representable in binary.
     */
    public static ArrayList<String> filterByRatio(List<ProgressEvent> list, float ratio) {
        ArrayList<String> result = new ArrayList<>();
        for (ProgressEvent item : list) {
            if (item.ratio == ratio) {
                result.add(item.id);
            }
        }
        return result;
    }

    public static StrategyData loadConfig(Context context, StrategyResponse config) {
        if (config == null) {
            return null;
        }
        StrategyData strategyData = null;
        // Only the outer response is null-checked; a null data or strategy throws here.
        StrategyDetail strategy = config.data.strategy;
        // A non-empty name takes precedence over packageId; if both are empty the method returns
        // null.
        if (!TextUtils.isEmpty(strategy.name)) {
            strategyData = new StrategyData();
            strategyData.name = strategy.name;
            strategyData.type = strategy.type;
            // The lists are assigned, not copied, so a change through either object shows in both;
            // pageIds and extraIds stay empty on this branch.
            strategyData.clickIds = strategy.clickIds;
            strategyData.progressIds = strategy.progressIds;
            strategyData.exposureIds = strategy.exposureIds;
            strategyData.closeIds = strategy.closeIds;
            strategyData.dataIds = strategy.dataIds;
            strategyData.source = 1;
        } else if (!TextUtils.isEmpty(strategy.packageId)) {
            String packageId = strategy.packageId;
            StrategyLoader strategyRequest = new StrategyLoader(packageId, context);
            strategyData = StrategyData.fromResponse(strategyRequest.load(packageId, new ArrayList<>()));
            strategyData.source = 2;
        }
        return strategyData;
    }
}
