/*
 * Turns a strategy config into lists of event ID strings grouped by role (click, progress,
 * exposure, close, data, page, extra), plus the URLs, name and type. fromResponse does the mapping
 * by reading each event list of the config, while StrategyUtils.loadConfig also fills instances
 * field by field and stamps source.
 */
package com.prirato.strategy.base.config4;

import android.text.TextUtils;

import com.prirato.strategy.base.model.StrategyConfig;
import com.prirato.strategy.base.model.TypedEvent;

import java.util.ArrayList;
import java.util.List;

//数据结构, 配合策略package的具体配置, 主要处理的是策略包内的事件ID程序里使用
public final class StrategyData {

    public String type;

    public ArrayList<String> clickIds;
    public ArrayList<String> progressIds;
    public ArrayList<String> exposureIds;
    public ArrayList<String> closeIds;
    public ArrayList<String> dataIds;

    /**
     * Only pageIds and extraIds start as empty lists; the other ID lists stay null until
     * fromResponse or loadConfig assigns them.
     */
    public ArrayList<String> pageIds = new ArrayList();
    public ArrayList<String> extraIds = new ArrayList();

    public String url;
    public String backupUrl;
    public String name;
    /**
     * Records which branch of StrategyUtils.loadConfig built the object: 1 for inline IDs, 2 for a
     * loaded package; fromResponse alone leaves it 0.
     */
    public int source;

    public static StrategyData fromResponse(StrategyConfig strategy) {
        StrategyData strategyBundles = new StrategyData();
        strategyBundles.url = strategy.url;
        // A null or empty backup URL is not copied, so backupUrl stays null in that case.
        if (!TextUtils.isEmpty(strategy.backupUrl)) {
            strategyBundles.backupUrl = strategy.backupUrl;
        }
        strategyBundles.name = strategy.name;
        strategyBundles.type = strategy.type;

        // Only click events of type 0 are kept here and other types are dropped; main and tab
        // click IDs are appended later without filtering, so the order is typed clicks, then main,
        // then tab.
        List<TypedEvent> ids = strategy.clickEvents;
        ArrayList<String> clickIds = new ArrayList<>();
        for (TypedEvent id : ids) {
            if (id.type == 0) {
                clickIds.add(id.id);
            }
        }
        strategyBundles.clickIds = clickIds;

        // Progress IDs are gathered by exact ratio in the order 0.25, 0.5, 0.75; an event with any
        // other ratio, e.g. 0.3, matches none of the three and is dropped.
        strategyBundles.progressIds = StrategyUtils.filterByRatio(strategy.progressEvents, 0.25f);
        strategyBundles.progressIds.addAll(StrategyUtils.filterByRatio(strategy.progressEvents, 0.5f));
        strategyBundles.progressIds.addAll(StrategyUtils.filterByRatio(strategy.progressEvents, 0.75f));

        strategyBundles.dataIds = StrategyUtils.extractNames(strategy.dataEvents);

        ArrayList<String> tabClickIds = StrategyUtils.extractNames(strategy.tabClickEvents);
        // Only main exposure events feed exposureIds; tab click IDs go into clickIds below.
        ArrayList<String> mainExposureIds = StrategyUtils.extractNames(strategy.mainExposureEvents);
        strategyBundles.exposureIds = mainExposureIds;

        ArrayList<String> mainClickIds = StrategyUtils.extractNames(strategy.mainClickEvents);
        strategyBundles.clickIds.addAll(mainClickIds);
        strategyBundles.clickIds.addAll(tabClickIds);

        ArrayList<String> closeIds = StrategyUtils.extractNames(strategy.closeEvents);
        strategyBundles.closeIds = closeIds;
        strategyBundles.pageIds = StrategyUtils.extractNames(strategy.pageEvents);
        strategyBundles.extraIds = StrategyUtils.extractNames(strategy.extraEvents);
        return strategyBundles;
    }
}
