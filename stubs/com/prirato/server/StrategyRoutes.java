package com.prirato.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the strategy part of the app's backend (reward config, missions, withdrawals), which is not
 * rebuilt here. The strategies are what the operator defines (define); each user's assets start at nothing,
 * grow by the missions the strategy lists and shrink by its withdraw tasks. Answers only from the request and
 * this state.
 */
public class StrategyRoutes {
    /** strategy id to its config ("strategy" of the config answer, plus the server-side "missions"). */
    static final Map<Integer, JSONObject> strategies = new ConcurrentHashMap<>();
    /** "user:strategy" to asset name to amount. */
    static final Map<String, Map<String, Double>> assets = new ConcurrentHashMap<>();

    public static void define(int strategyId, JSONObject strategy) {
        strategies.put(strategyId, strategy);
    }

    public static void register(StubServer server) {
        server.route("/strategy/api/v1/config", (s, r) -> {
            JSONObject strategy = strategies.get(r.optInt("strategy_id"));
            return strategy == null ? StubServer.refuse(4101, "no such strategy")
                    : StubServer.ok(new JSONObject().put("strategy", strategy));
        });
        server.route("/strategy/api/v1/mission", (s, r) -> {
            JSONObject user = s.userOf(r);
            JSONObject strategy = strategies.get(r.optInt("strategy_id"));
            if (user == null || strategy == null) {
                return user == null ? StubServer.refuse(4003, "no such user") : StubServer.refuse(4101, "no such strategy");
            }
            JSONObject mission = find(strategy.optJSONArray("missions"), r.optString("mission_id"));
            if (mission == null) {
                return StubServer.refuse(4102, "no such mission");
            }
            Map<String, Double> owned = assetsOf(user, r);
            String name = mission.getString("asset_name");
            double total = owned.merge(name, mission.getDouble("prize_amount"), Double::sum);
            return StubServer.ok(new JSONObject().put("delta_asset_name", name)
                    .put("delta_prize_amount", mission.getDouble("prize_amount")).put("total_prize_amount", total)
                    .put("asset_info", stocks(owned)));
        });
        server.route("/strategy/api/v1/withdraw", (s, r) -> {
            JSONObject user = s.userOf(r);
            JSONObject strategy = strategies.get(r.optInt("strategy_id"));
            if (user == null || strategy == null) {
                return user == null ? StubServer.refuse(4003, "no such user") : StubServer.refuse(4101, "no such strategy");
            }
            JSONObject task = find(strategy.getJSONObject("default_withdraw_conf").optJSONArray("tasks"), r.optString("task_id"));
            if (task == null) {
                return StubServer.refuse(4104, "no such withdraw task");
            }
            Map<String, Double> owned = assetsOf(user, r);
            String name = task.getString("asset_name");
            double cost = task.getDouble("cost_assets");
            if (owned.getOrDefault(name, 0d) < cost) {
                return StubServer.refuse(4105, "not enough " + name);
            }
            owned.merge(name, -cost, Double::sum);
            return StubServer.ok(true);
        });
    }

    private static JSONObject find(JSONArray items, String id) {
        for (int i = 0; items != null && i < items.length(); i++) {
            if (items.optJSONObject(i).optString("id").equals(id)) {
                return items.optJSONObject(i);
            }
        }
        return null;
    }

    private static Map<String, Double> assetsOf(JSONObject user, JSONObject request) {
        return assets.computeIfAbsent(user.optString("id") + ":" + request.optInt("strategy_id"), k -> new ConcurrentHashMap<>());
    }

    private static JSONArray stocks(Map<String, Double> owned) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Double> e : owned.entrySet()) {
            list.put(new JSONObject().put("asset_name", e.getKey()).put("prize_amount", e.getValue()));
        }
        return list;
    }
}
