/*
 * Holds a chat group in five string fields read by fromJson.
 */
package com.prirato.toolbox.bean;

import org.json.JSONObject;

/** A chat group. */
public class GroupInfo {

    public String groupId;
    public String name;
    public String displayName;
    public String category;
    public String rule;

    /**
     * Throws for text that is not a JSON object. Absent keys become "", so no field is null after
     * parsing, but a key set to JSON null gives the text "null".
     */
    public static GroupInfo fromJson(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        GroupInfo info = new GroupInfo();
        info.groupId = object.optString("group_id");
        info.name = object.optString("name");
        info.displayName = object.optString("display_name");
        info.category = object.optString("category");
        info.rule = object.optString("rule");
        return info;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCategory() {
        return category;
    }

    public String getRule() {
        return rule;
    }
}
