/*
 * Keeps ad pacing state in one place. Load and show counters per placement and per spot are kept
 * by day and by hour in a CloudConfigStore named "ad_c", together with show timestamps. Load
 * timestamps live in an in-memory map, and AdControlConfig limits are parsed from the "AD_C"
 * setting. One shared instance comes from getInstance, which also rolls the day-based key prefixes
 * forward. The record methods increment counters and stamp times, while AdCapChecker reads
 * counters and limits and compares them. Day counters use cached prefixes; hourly keys are rebuilt
 * from the current hour on every call.
 */
package com.prirato.strategy.base.pacing;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.device2.CloudConfigStore;
import com.prirato.strategy.base.device2.SettingsProxy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdStatsStore {
    /**
     * Holds the counters and show timestamps. Every counter key starts with "DATA-" followed by a
     * date, which purgeStaleData relies on.
     */
    public CloudConfigStore store;

    /**
     * Load timestamps live only here, so they start empty for each new instance, unlike show
     * timestamps, which go to store. getLastPlaceLoadTime and getLastSpotLoadTime return 0 until a
     * load is recorded.
     */
    public Map<String, Long> loadTimestamps;

    public String currentDay;

    /**
     * Day-scoped prefixes, rebuilt by refreshDateKeys when the date changes. For day yyyyMMdd the
     * place load prefix is "DATA-yyyyMMdd-LP_C_", and a placement's daily load counter key is that
     * prefix plus its id.
     */
    public String dataPrefix;
    public String placeLoadPrefix;
    public String spotLoadPrefix;
    public String placeShowPrefix;
    public String spotShowPrefix;

    /**
     * Limits per placement id. A ConcurrentHashMap holds no null values, so an unknown placement
     * is simply absent, and the getters below treat absence and null alike.
     */
    public Map<String, AdControlConfig> controlConfigs;

    public static AdStatsStore instance;

    public SimpleDateFormat dayFormat;
    public SimpleDateFormat hourFormat;

    /**
     * Starts at 0, so the first refreshDateKeys call always gets past the ten-minute throttle and
     * sets the prefixes.
     */
    public long lastRefreshTime = 0L;

    /**
     * Lazily creates the shared instance with the first caller's context; contexts passed later
     * are not used. Every call also runs refreshDateKeys, which returns at once within ten minutes
     * of its last run.
     */
    public static AdStatsStore getInstance(@NonNull final Context context) {
        if (instance == null) {
            synchronized (AdStatsStore.class) {
                if (instance == null) {
                    instance = new AdStatsStore(context);
                }
            }
        }
        instance.refreshDateKeys();
        return instance;
    }

    /**
     * Order matters here. refreshDateKeys must set the prefixes before any daily key is built or
     * purgeStaleData runs, since both read them. After that, loadControlConfig reads the limits.
     */
    public AdStatsStore(@NonNull final Context context) {
        store = new CloudConfigStore(context, "ad_c");
        loadTimestamps = new HashMap<>();
        controlConfigs = new ConcurrentHashMap<>();
        dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        hourFormat = new SimpleDateFormat("yyyyMMddHH", Locale.US);
        refreshDateKeys();
        loadControlConfig(context);
    }

    /**
     * Checks at most once per ten minutes. The prefixes change only when the formatted day differs
     * from currentDay, so daily keys can keep the previous day's prefix for up to ten minutes
     * after the date turns.
     */
    public final synchronized void refreshDateKeys() {
        if (System.currentTimeMillis() - lastRefreshTime < TimeUnit.MINUTES.toMillis(10)) {
            return;
        }
        lastRefreshTime = System.currentTimeMillis();
        String day = dayFormat.format(new Date(System.currentTimeMillis()));
        if (TextUtils.equals(currentDay, day)) {
            return;
        }
        currentDay = day;
        final String PREFIX = "DATA-";
        dataPrefix = PREFIX + currentDay;
        placeLoadPrefix = dataPrefix + "-LP_C_";
        spotLoadPrefix = dataPrefix + "-LS_C_";
        placeShowPrefix = dataPrefix + "-SP_C_";
        spotShowPrefix = dataPrefix + "-SS_C_";
    }

    /**
     * Deletes counter keys from earlier days: a "DATA-" key is kept only if it starts with today's
     * dataPrefix. Hourly keys such as "DATA-yyyyMMddHH-SP_C_..." share that prefix on the same
     * day, so today's hourly counters survive. "SP_TS_" and "SS_TS_" timestamps never start with
     * "DATA-" and are left alone. Removed keys are only logged.
     */
    public void purgeStaleData() {
        final String PREFIX = "DATA-";
        Map<String, ?> keys = store.getAll();
        if (keys.isEmpty()) {
            return;
        }

        StringBuilder builder = new StringBuilder(32);
        builder.append("#refreshControlConfig removed [ ");
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(PREFIX) && !key.startsWith(dataPrefix)) {
                store.remove(key);
                builder.append(key).append(", ");
            }
        }
        builder.append(" ]");
        DebugLog.log("AC.Recorder", builder.toString());
    }

    /**
     * Parses the "AD_C" setting as a JSON array of placement configs. An empty setting leaves the
     * map unchanged. A malformed array or a non-object element stops parsing but keeps the configs
     * read so far. Objects without a placement id are skipped, and a repeated id replaces the
     * earlier config.
     */
    public void loadControlConfig(@NonNull final Context context) {
        String configList = SettingsProxy.getStringOrEmpty(context, "AD_C");
        try {
            if (TextUtils.isEmpty(configList)) {
                return;
            }
            JSONArray array = new JSONArray(configList);
            for (int i = 0; i < array.length(); i++) {
                JSONObject apnConfig = array.getJSONObject(i);
                if (apnConfig == null) {
                    continue;
                }
                final AdControlConfig config = AdControlConfig.fromJson(apnConfig);
                DebugLog.log("AC.Recorder", "#parseControllerConfig " + config);
                if (config != null)
                    controlConfigs.put(config.getPlacementId(), config);
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * Daily counters are read under the cached day prefix and default to 0. Spot keys join
     * placement id and spot id with no separator, so writers and readers must join them the same
     * way.
     */
    public int getPlaceDailyLoadCount(@NonNull String placementId) {
        final String key = placeLoadPrefix + placementId;
        return store.getInt(key, 0);
    }

    public int getSpotDailyLoadCount(@NonNull String placementId, @NonNull String spotId) {
        final String key = spotLoadPrefix + placementId + spotId;
        return store.getInt(key, 0);
    }

    public int getPlaceDailyShowCount(@NonNull String placementId) {
        final String key = placeShowPrefix + placementId;
        return store.getInt(key, 0);
    }

    public int getSpotDailyShowingCount(@NonNull String placementId, @NonNull String spotId) {
        final String key = spotShowPrefix + placementId + spotId;
        return store.getInt(key, 0);
    }

    /**
     * Hourly keys are formatted from the current hour on each call, for example
     * "DATA-yyyyMMddHH-LP_C_" plus the id. A new hour therefore starts a fresh counter at 0
     * without any reset step.
     */
    public int getPlaceHourlyLoadCount(@NonNull String placementId) {
        final String PREFIX = "DATA-";
        String currentTime = hourFormat.format(new Date(System.currentTimeMillis()));
        final String key = PREFIX + currentTime + "-LP_C_" + placementId;
        return store.getInt(key, 0);
    }

    public int getPlaceHourlyShowCount(@NonNull String placementId) {
        final String PREFIX = "DATA-";
        String currentTime = hourFormat.format(new Date(System.currentTimeMillis()));
        final String key = PREFIX + currentTime + "-SP_C_" + placementId;
        return store.getInt(key, 0);
    }

    public int getSpotHourlyLoadCount(@NonNull String placementId, @NonNull String spotId) {
        final String PREFIX = "DATA-";
        String currentTime = hourFormat.format(new Date(System.currentTimeMillis()));
        final String key = PREFIX + currentTime + "-LS_C_" + placementId + spotId;
        return store.getInt(key, 0);
    }

    public int getSpotHourlyShowingCount(@NonNull String placementId, @NonNull String spotId) {
        final String PREFIX = "DATA-";
        String currentTime = hourFormat.format(new Date(System.currentTimeMillis()));
        final String key = PREFIX + currentTime + "-SS_C_" + placementId + spotId;
        return store.getInt(key, 0);
    }

    /**
     * The config getters return no limit when a placement has no config: 0 for intervals and
     * Integer.MAX_VALUE for counts. With Integer.MAX_VALUE, AdCapChecker's count >= limit check
     * stays false for any count below that value.
     */
    public long getConfigPlaceLoadingInterval(@NonNull String placementId) {
        if (!controlConfigs.containsKey(placementId))
            return 0;
        AdControlConfig config = controlConfigs.get(placementId);
        return config == null ? 0 : config.getPlaceLoadingInterval();
    }

    public long getConfigPlaceShowingInterval(@NonNull String placementId) {
        if (!controlConfigs.containsKey(placementId))
            return 0;
        AdControlConfig config = controlConfigs.get(placementId);
        return config == null ? 0 : config.getPlaceShowingInterval();
    }

    public int getConfigPlaceDailyLoadCount(@NonNull String placementId) {
        if (!controlConfigs.containsKey(placementId))
            return Integer.MAX_VALUE;
        AdControlConfig config = controlConfigs.get(placementId);
        return config == null ? Integer.MAX_VALUE : config.getPlaceDailyLoadCount();
    }

    public int getConfigPlaceHourlyLoadCount(@NonNull String placementId) {
        if (!controlConfigs.containsKey(placementId))
            return Integer.MAX_VALUE;
        AdControlConfig config = controlConfigs.get(placementId);
        return config == null ? Integer.MAX_VALUE : config.getPlaceHourlyLoadCount();
    }

    public int getConfigPlaceDailyShowingCount(@NonNull String placementId) {
        if (!controlConfigs.containsKey(placementId))
            return Integer.MAX_VALUE;
        AdControlConfig config = controlConfigs.get(placementId);
        return config == null ? Integer.MAX_VALUE : config.getPlaceDailyShowingCount();
    }

    public int getConfigPlaceHourlyShowingCount(@NonNull String placementId) {
        if (!controlConfigs.containsKey(placementId))
            return Integer.MAX_VALUE;
        AdControlConfig config = controlConfigs.get(placementId);
        return config == null ? Integer.MAX_VALUE : config.getPlaceHourlyShowingCount();
    }

    /**
     * networkId is looked up in the placement's spot map. AdCapChecker passes the same value it
     * uses as spotId for the stored counters, so the two must match for a spot limit to apply.
     */
    public long getConfigSpotLoadingInterval(@NonNull String placementId, @NonNull String networkId) {
        if (!controlConfigs.containsKey(placementId))
            return 0;
        AdControlConfig config = controlConfigs.get(placementId);
        return config == null ? 0 : config.getSpotLoadingInterval(networkId);
    }

    public int getConfigSpotDailyLoadCount(@NonNull String placementId, @NonNull String networkId) {
        if (!controlConfigs.containsKey(placementId))
            return Integer.MAX_VALUE;
        AdControlConfig config = controlConfigs.get(placementId);
        return config == null ? Integer.MAX_VALUE : config.getSpotDailyLoadCount(networkId);
    }

    public int getConfigSpotHourlyLoadCount(@NonNull String placementId, @NonNull String networkId) {
        if (!controlConfigs.containsKey(placementId))
            return Integer.MAX_VALUE;
        AdControlConfig config = controlConfigs.get(placementId);
        return config == null ? Integer.MAX_VALUE : config.getSpotHourlyLoadCount(networkId);
    }

    public int getConfigSpotDailyShowingCount(@NonNull String placementId, @NonNull String networkId) {
        if (!controlConfigs.containsKey(placementId))
            return Integer.MAX_VALUE;
        AdControlConfig config = controlConfigs.get(placementId);
        return config == null ? Integer.MAX_VALUE : config.getSpotDailyShowingCount(networkId);
    }

    public int getConfigSpotHourlyShowingCount(@NonNull String placementId, @NonNull String networkId) {
        if (!controlConfigs.containsKey(placementId))
            return Integer.MAX_VALUE;
        AdControlConfig config = controlConfigs.get(placementId);
        return config == null ? Integer.MAX_VALUE : config.getSpotHourlyShowingCount(networkId);
    }

    public long getConfigSpotShowingInterval(@NonNull String placementId, @NonNull String networkId) {
        if (!controlConfigs.containsKey(placementId))
            return 0;
        AdControlConfig config = controlConfigs.get(placementId);
        return config == null ? 0 : config.getSpotShowingInterval(networkId);
    }

    /**
     * An empty placement id records nothing and only logs. Otherwise it stamps both show times,
     * then increments four counters: place and spot daily under today's prefixes, and place and
     * spot hourly under the current hour. For example, a place daily count of 2 becomes 3 after
     * one show.
     */
    public void recordAdShow(@NonNull String placementId, @NonNull String spotId) {
        String message;
        if (TextUtils.isEmpty(placementId)) {
            message = "#recordAdShow failed with empty placementId";
        } else {
            final String SP_TS_KEY = "SP_TS_";
            final String SS_TS_KEY = "SS_TS_";
            store.putLong(SP_TS_KEY + placementId, System.currentTimeMillis());
            store.putLong(SS_TS_KEY + placementId + spotId, System.currentTimeMillis());

            String placeKey = placeShowPrefix + placementId;
            String spotKey = spotShowPrefix + placementId + spotId;

            int placeCount = store.getInt(placeKey, 0) + 1;
            int spotCount = store.getInt(spotKey, 0) + 1;

            store.putInt(placeKey, placeCount);
            store.putInt(spotKey, spotCount);

            final String PREFIX = "DATA-";
            // Uses the same key format as getPlaceHourlyShowCount and getSpotHourlyShowingCount,
            // so those readers see these increments within the same hour.
            String currentTime = hourFormat.format(new Date(System.currentTimeMillis()));
            String placeHourlyKey = PREFIX + currentTime + "-SP_C_" + placementId;
            String spotHourlyKey = PREFIX + currentTime + "-SS_C_" + placementId + spotId;

            int placeHourlyCount = (store.getInt(placeHourlyKey, 0) + 1);
            store.putInt(placeHourlyKey, placeHourlyCount);
            int spotHourlyCount = (store.getInt(spotHourlyKey, 0)) + 1;
            store.putInt(spotHourlyKey, spotHourlyCount);

            message = placementId + "_" + spotId + "#recordAdShow "
                    + " placeDailyCount = " + placeCount
                    + " placeHourlyCount = " + placeHourlyCount
                    + " spotDailyCount = " + spotCount
                    + " spotHourlyCount = " + spotHourlyCount;
        }
        DebugLog.log("AC.Recorder", message);
    }

    /**
     * Returns 0 when no load has been recorded since this instance was created.
     */
    public long getLastPlaceLoadTime(@NonNull String placementId) {
        final String key = "LP_TS_" + placementId;
        return loadTimestamps.containsKey(key) ? loadTimestamps.get(key) : 0;
    }

    public long getLastSpotLoadTime(@NonNull String placementId, @NonNull String spotId) {
        final String key = "LS_TS_" + placementId + spotId;
        return loadTimestamps.containsKey(key) ? loadTimestamps.get(key) : 0;
    }

    /**
     * Show times come from store, where recordAdShow writes them. Returns 0 when none was ever
     * written.
     */
    public long getLastPlaceShowTime(@NonNull String placementId) {
        final String key = "SP_TS_" + placementId;
        return store.getLong(key, 0);
    }

    public long getSpotLastShowTime(@NonNull String placementId, @NonNull String spotId) {
        final String key = "SS_TS_" + placementId + spotId;
        return store.getLong(key, 0);
    }

    /**
     * Stamps the load time in memory and increments the place daily and hourly load counters that
     * isPlaceOutOfLoadCap reads. Unlike recordAdShow, it does not check for an empty id.
     */
    public void recordPlaceLoad(@NonNull String placementId) {
        final String LP_TS_KEY = "LP_TS_";
        loadTimestamps.put(LP_TS_KEY + placementId, System.currentTimeMillis());

        String dailyKey = placeLoadPrefix + placementId;
        int dailyCount = store.getInt(dailyKey, 0) + 1;
        store.putInt(dailyKey, dailyCount);

        final String PREFIX = "DATA-";
        String currentTime = hourFormat.format(new Date(System.currentTimeMillis()));
        String hourlyKey = PREFIX + currentTime + "-LP_C_" + placementId;
        int hourlyCount = store.getInt(hourlyKey, 0) + 1;
        store.putInt(hourlyKey, hourlyCount);

        DebugLog.log("AC.Recorder", placementId + "#recordAdPlacementLoad "
                + "dailyCount = " + dailyCount + " hourlyCount = " + hourlyCount);
    }

    /**
     * The spot version of recordPlaceLoad, with keys made of placement id plus spot id, matching
     * the spot load getters.
     */
    public void recordAdSpotLoad(@NonNull String placementId, @NonNull String spotId) {
        final String LS_TS_KEY = "LS_TS_";
        loadTimestamps.put(LS_TS_KEY + placementId + spotId, System.currentTimeMillis());

        String dailyKey = spotLoadPrefix + placementId + spotId;
        int dailyCount = store.getInt(dailyKey, 0) + 1;
        store.putInt(dailyKey, dailyCount);

        final String PREFIX = "DATA-";
        String currentTime = hourFormat.format(new Date(System.currentTimeMillis()));
        String hourlyKey = PREFIX + currentTime + "-LS_C_" + placementId + spotId;
        int hourlyCount = store.getInt(hourlyKey, 0) + 1;
        store.putInt(hourlyKey, hourlyCount);

        DebugLog.log("AC.Recorder", placementId + "_" + spotId
                + "#recordAdSpotLoad dailyCount = " + dailyCount + " hourlyCount = " + hourlyCount);
    }

    /**
     * Returns the same value as getConfigPlaceLoadingInterval, 0 when the placement has no config.
     */
    public long getPlaceLoadInterval(@NonNull String placementId) {
        if (!controlConfigs.containsKey(placementId))
            return 0;
        AdControlConfig config = controlConfigs.get(placementId);
        return config == null ? 0 : config.getPlaceLoadingInterval();
    }
}
