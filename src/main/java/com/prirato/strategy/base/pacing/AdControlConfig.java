/*
 * Holds the pacing limits for one placement and its spots, parsed from one JSON object by
 * fromJson, with parseSpotMap building the per-spot map keyed by each spot's "n_id". Intervals
 * default to 0 and counts to Integer.MAX_VALUE whenever a key is absent or not numeric, so an
 * unset count limit is reached only at Integer.MAX_VALUE in AdCapChecker's count >= limit
 * comparison. AdStatsStore keeps one instance per placement id and reads it through the getters.
 * The spot getters return the same defaults when a network id has no entry.
 */
package com.prirato.strategy.base.pacing;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdControlConfig {
    public String placementId;

    public String getPlacementId() {
        return placementId;
    }

    public final void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Filled from "p_p_l" in fromJson and 0 when absent; this class never compares it with any
     * time value itself.
     */
    public long placeLoadingInterval;

    public long placeShowingInterval;

    /**
     * Count limits work the same way in AdCapChecker: a tracked count equal to the limit already
     * counts as out of cap. A limit of 0 therefore blocks the very first load or show, and a limit
     * of 3 allows counts 0, 1 and 2 through.
     */
    public int placeDailyLoadCount;

    public int placeHourlyLoadCount;

    public int placeDailyShowingCount;

    public int placeHourlyShowingCount;

    /**
     * Keyed by network id. fromJson replaces this empty default with the parsed map, and a missing
     * or malformed "s" array still yields an empty map, never null.
     */
    public Map<String, SpotConfig> spotControlMap = new HashMap<>();

    public long getPlaceLoadingInterval() {
        return placeLoadingInterval;
    }

    public final void setPlaceLoadingInterval(long placeLoadingInterval) {
        this.placeLoadingInterval = placeLoadingInterval;
    }

    public long getPlaceShowingInterval() {
        return placeShowingInterval;
    }

    public final void setPlaceShowingInterval(long placeShowingInterval) {
        this.placeShowingInterval = placeShowingInterval;
    }

    public int getPlaceDailyLoadCount() {
        return placeDailyLoadCount;
    }

    public final void setPlaceDailyLoadCount(int value) {
        placeDailyLoadCount = value;
    }

    public int getPlaceDailyShowingCount() {
        return placeDailyShowingCount;
    }

    public final void setPlaceDailyShowingCount(int value) {
        placeDailyShowingCount = value;
    }

    public int getPlaceHourlyLoadCount() {
        return placeHourlyLoadCount;
    }

    public final void setPlaceHourlyLoadCount(int value) {
        placeHourlyLoadCount = value;
    }

    public int getPlaceHourlyShowingCount() {
        return placeHourlyShowingCount;
    }

    public final void setPlaceHourlyShowingCount(int value) {
        placeHourlyShowingCount = value;
    }

    /**
     * The spot getters fall back to no limit: 0 for intervals and Integer.MAX_VALUE for counts
     * when the network id has no entry, the same defaults parseSpotMap uses for absent keys.
     */
    public long getSpotLoadingInterval(@NonNull String networkId) {
        SpotConfig spotConfig = spotControlMap.get(networkId);
        return spotConfig == null ? 0 : spotConfig.spotLoadingInterval;
    }

    public long getSpotShowingInterval(@NonNull String networkId) {
        SpotConfig spotConfig = spotControlMap.get(networkId);
        return spotConfig == null ? 0 : spotConfig.spotShowingInterval;
    }

    public int getSpotDailyLoadCount(@NonNull String networkId) {
        SpotConfig spotConfig = spotControlMap.get(networkId);
        return spotConfig == null ? Integer.MAX_VALUE : spotConfig.spotDailyLoadCount;
    }

    public int getSpotDailyShowingCount(@NonNull String networkId) {
        SpotConfig spotConfig = spotControlMap.get(networkId);
        return spotConfig == null ? Integer.MAX_VALUE : spotConfig.spotDailyShowingCount;
    }

    public int getSpotHourlyLoadCount(@NonNull String networkId) {
        SpotConfig spotConfig = spotControlMap.get(networkId);
        return spotConfig == null ? Integer.MAX_VALUE : spotConfig.spotHourlyLoadCount;
    }

    public int getSpotHourlyShowingCount(@NonNull String networkId) {
        SpotConfig spotConfig = spotControlMap.get(networkId);
        return spotConfig == null ? Integer.MAX_VALUE : spotConfig.spotHourlyShowingCount;
    }

    /**
     * Returns null when "pid" is missing or empty, because optString then yields an empty string,
     * so callers must check for null before storing the result. Numeric keys that are absent or
     * unparsable take the fallback passed to optLong and optInt.
     */
    public static AdControlConfig fromJson(@NonNull JSONObject configJson) {
        AdControlConfig adControlConfig = new AdControlConfig();
        adControlConfig.setPlacementId(configJson.optString("pid"));
        if (TextUtils.isEmpty(adControlConfig.getPlacementId())) {
            return null;
        }
        adControlConfig.setPlaceLoadingInterval(configJson.optLong("p_p_l", 0));
        adControlConfig.setPlaceShowingInterval(configJson.optLong("p_p_s", 0));
        adControlConfig.setPlaceDailyLoadCount(configJson.optInt("p_c_l_d", Integer.MAX_VALUE));
        adControlConfig.setPlaceHourlyLoadCount(configJson.optInt("p_c_l_h", Integer.MAX_VALUE));
        adControlConfig.setPlaceDailyShowingCount(configJson.optInt("p_c_s_d", Integer.MAX_VALUE));
        adControlConfig.setPlaceHourlyShowingCount(configJson.optInt("p_c_s_h", Integer.MAX_VALUE));
        adControlConfig.spotControlMap = parseSpotMap(configJson);
        return adControlConfig;
    }

    /**
     * Builds a fresh map from the "s" array. A missing "s" key, or an element that is not an
     * object, throws JSONException; that ends the loop and returns the entries parsed before it.
     * Entries with an empty "n_id" are skipped, and a repeated "n_id" overwrites the earlier
     * entry.
     */
    public static Map<String, SpotConfig> parseSpotMap(JSONObject adPlacement) {
        Map<String, SpotConfig> spotConfigMap = new HashMap<>();
        try {
            JSONArray spots = adPlacement.getJSONArray("s");
            for (int i = 0; i < spots.length(); i++) {
                JSONObject spotJson = spots.getJSONObject(i);
                if (spotJson == null) {
                    continue;
                }
                String networkId = spotJson.optString("n_id");
                if (TextUtils.isEmpty(networkId)) {
                    continue;
                }
                SpotConfig spotConfig = new SpotConfig(networkId);
                spotConfig.spotLoadingInterval = spotJson.optLong("s_p_l", 0);
                spotConfig.spotShowingInterval = spotJson.optLong("s_p_s", 0);
                spotConfig.spotDailyLoadCount = spotJson.optInt("s_c_l_d", Integer.MAX_VALUE);
                spotConfig.spotHourlyLoadCount = spotJson.optInt("s_c_l_h", Integer.MAX_VALUE);
                spotConfig.spotDailyShowingCount = spotJson.optInt("s_c_s_d", Integer.MAX_VALUE);
                spotConfig.spotHourlyShowingCount = spotJson.optInt("s_c_s_h", Integer.MAX_VALUE);
                spotConfigMap.put(networkId, spotConfig);
            }
        } catch (JSONException ignored) {
        }
        return spotConfigMap;
    }

    @NonNull
    @Override
    public String toString() {
        // Gives the full field dump only when debug logging is on. Otherwise it returns the
        // default Object string.
        if (!DebugLog.isLogEnabled()) {
            return super.toString();
        }
        return "AdControlConfig{" +
                "pid='" + placementId + '\'' +
                ", placeLoadingInterval=" + placeLoadingInterval +
                ", placeShowingInterval=" + placeShowingInterval +
                ", placeDailyLoadCount=" + placeDailyLoadCount +
                ", placeHourlyLoadCount=" + placeHourlyLoadCount +
                ", placeDailyShowingCount=" + placeDailyShowingCount +
                ", placeHourlyShowingCount=" + placeHourlyShowingCount +
                ", spotControlMap=" + spotControlMap.toString() +
                '}';
    }

    /**
     * Per-spot limits with the same default scheme as the placement-level fields. networkId is
     * fixed at construction and matches the key under which parseSpotMap stores the entry.
     */
    public static class SpotConfig {
        public final String networkId;

        public long spotLoadingInterval;

        public long spotShowingInterval;

        public int spotDailyLoadCount;

        public int spotDailyShowingCount;

        public int spotHourlyLoadCount;

        public int spotHourlyShowingCount;

        public SpotConfig(String networkId) {
            this.networkId = networkId;
        }

        @NonNull
        @Override
        public String toString() {
            return "{" +
                    "networkId='" + networkId + '\'' +
                    ", spotLoadingInterval=" + spotLoadingInterval +
                    ", spotShowingInterval=" + spotShowingInterval +
                    ", spotDailyLoadCount=" + spotDailyLoadCount +
                    ", spotHourlyLoadCount=" + spotHourlyLoadCount +
                    ", spotDailyShowingCount=" + spotDailyShowingCount +
                    ", spotHourlyShowingCount=" + spotHourlyShowingCount +
                    '}';
        }
    }
}
