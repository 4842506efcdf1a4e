/*
 * The class is itself the JSON object: its constructor copies the four Config strings in as id,
 * birth, gender and keywords.
 */
package com.prirato.strategy.base.config3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bid request's user (request/BidRequest puts it as is): the targeting the app handed the Nath
 * SDK (NathAdsConfiguration's id, birth, gender and keywords), each only when given.
 */
public class ConfigReader extends JSONObject {

    public ConfigReader(Config config) {
        try {
            // putOpt skips a null value, so an unset field leaves its key out instead of writing
            // null.
            putOpt("id", config.first);
            putOpt("birth", config.second);
            putOpt("gender", config.third);
            putOpt("keywords", config.fourth);
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed, and the object keeps whatever was
            // already put.
            e.printStackTrace();
        }
    }

    public static class Config {
        public String first;
        public String second;
        public String third;
        public String fourth;
    }
}
