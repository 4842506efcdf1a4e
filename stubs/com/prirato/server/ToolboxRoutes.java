package com.prirato.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the toolbox part of the app's backend (the user's private data, piggy banks, group chat), which is
 * not rebuilt here. The SDK hides these requests' paths and JSON keys (StringFog gives ""): private data and
 * piggy banks reach the server's root, the chat reaches the ROX host (/rox), and each request's own values all go
 * under the one key "", the last one put standing. The answer is read from the key "" too, so status and data
 * share it: a number there is a refusal code, anything else is the data (and reads as status 0). The server tells
 * the requests apart only by what "" holds, and answers only from that, the base params and its state.
 */
public class ToolboxRoutes {
    /** user id to private-data key to value. */
    static final Map<String, Map<String, String>> privacy = new ConcurrentHashMap<>();
    /** the piggy banks on offer, by id, and the ids each user has claimed. */
    static final Map<Integer, JSONObject> piggyBanks = new ConcurrentHashMap<>();
    static final Map<String, Set<Integer>> claimed = new ConcurrentHashMap<>();
    /** the chat groups by id, and every message, ids ascending across groups. */
    static final Map<String, JSONObject> groups = new ConcurrentHashMap<>();
    static final List<JSONObject> messages = new ArrayList<>();

    /** Data the user saved earlier. */
    public static void savePrivacy(String userId, String key, String value) {
        privacy.computeIfAbsent(userId, k -> new ConcurrentHashMap<>()).put(key, value);
    }

    /** A piggy bank the operator offers (id, prize_amount, update_time). */
    public static void definePiggyBank(JSONObject bank) {
        piggyBanks.put(bank.optInt("id"), bank);
    }

    /** A chat group the operator opens (group_id, name, display_name, category, rule). */
    public static void defineGroup(JSONObject group) {
        groups.put(group.optString("group_id"), group);
    }

    /** A message another user posts to a group; answers its id. */
    public static synchronized long post(String groupId, String senderId, String content) throws Exception {
        long id = messages.size() + 1;
        messages.add(new JSONObject().put("group_id", groupId).put("message_id", id).put("content", content)
                .put("time", System.currentTimeMillis()).put("type", "text").put("sender_id", senderId)
                .put("sender_name", senderId).put("sender_image", "").put("status", 0));
        return id;
    }

    static JSONObject answer(Object data) throws Exception {
        return new JSONObject().put("", data);
    }

    public static void register(StubServer server) {
        server.route("/", (s, r) -> {
            JSONObject user = s.userOf(r);
            if (user == null) {
                return answer(4003);
            }
            String userId = user.getString("id");
            Set<Integer> mine = claimed.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
            Object value = r.opt("");
            if (value == null) {
                // only base params: the piggy banks the user has not claimed
                JSONArray offers = new JSONArray();
                for (JSONObject bank : piggyBanks.values()) {
                    if (!mine.contains(bank.optInt("id"))) {
                        offers.put(bank);
                    }
                }
                return answer(new JSONObject().put("", offers));
            }
            if (value instanceof Number) {
                // a piggy bank's id: claimed once
                int id = ((Number) value).intValue();
                return piggyBanks.containsKey(id) && mine.add(id) ? answer(0) : answer(4202);
            }
            if (value instanceof String) {
                // a private-data key asked for (a save carries its value alone, which reads the same way)
                String saved = privacy.getOrDefault(userId, new ConcurrentHashMap<>()).get(value);
                return saved == null ? answer(4204)
                        : answer(new JSONObject().put("privacy_key", value).put("privacy_value", saved));
            }
            return answer(4200);
        });
        server.route("/rox", (s, r) -> {
            Object value = r.opt("");
            if (value == null) {
                // only base params: the groups
                return answer(new JSONArray(groups.values()));
            }
            String groupId = null;
            long since = 0;
            synchronized (ToolboxRoutes.class) {
                if (value instanceof Number) {
                    // the last message id the device holds: the rest of that message's group
                    since = ((Number) value).longValue();
                    if (since >= 1 && since <= messages.size()) {
                        groupId = messages.get((int) since - 1).getString("group_id");
                    }
                } else if (groups.containsKey(String.valueOf(value))) {
                    // a group's id: its messages (a sent message carries its content alone, not its group)
                    groupId = String.valueOf(value);
                }
                if (groupId == null) {
                    return answer(4301);
                }
                JSONArray found = new JSONArray();
                for (JSONObject message : messages) {
                    if (message.getString("group_id").equals(groupId) && message.getLong("message_id") > since) {
                        found.put(message);
                    }
                }
                return answer(found);
            }
        });
    }
}
