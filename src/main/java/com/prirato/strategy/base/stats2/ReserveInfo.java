/*
 * key() builds the string under which save writes the JSON and cancel removes it. The list in
 * ReserveManager and the stored preferences are changed separately: save never adds to the list,
 * and cancel updates both.
 */
package com.prirato.strategy.base.stats2;

import android.content.Context;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.reserve.ReserveManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One reservation: the app (package) an ad and creative offered, and whether the user booked it.
 * Only the members the built callers use (reserve.ReserveManager, database.AdEngine, popup.ReservePopup,
 * ReserveStats, handlers.PortalJsHandler). A reservation saves itself as JSON in the preferences "mads_reserve" under its
 * package, ad and creative; cancel drops it from there and from ReserveManager.
 */
public class ReserveInfo {
    public String pkg;
    public String adId;
    public String creativeId;
    public boolean booked;
    public boolean required;
    public String reserveId, title, iconUrl, url, sourceType, portal;
    public long releaseTime;
    public TrafficType traffic;
    public String cancelReason;
    /** The app package's md5, as the portal's reservation list gives it (helper.AdJsonParser). */
    public String md5sum;
    /** Where the reserved app's download stands; a new reservation has none yet. */
    public State state = State.NONE;
    /**
     * Free-form string values, saved with the reservation as nested JSON objects.
     */
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, String> extras = new HashMap<>();

    public enum TrafficType { WIFI, ANY }

    public enum State { NONE, DOWNLOADING, DOWNLOAD_PAUSE, DOWNLOADED, INSTALLED, MINI_SITE }

    public String getParam(String key) {
        return params.get(key);
    }

    public String getExtra(String key) {
        return extras.get(key);
    }

    /**
     * Joins the three ids with "_". For example, pkg a.b, ad 7 and creative 9 give "a.b_7_9"; a
     * null id appears as "null".
     */
    public String key() {
        return pkg + "_" + adId + "_" + creativeId;
    }

    /**
     * Writes only the ids, booked, required, release time, params and extras. Title, URLs, state
     * and the other fields are not stored.
     */
    public void save() {
        JSONObject json = new JSONObject();
        try {
            json.put("pkg", pkg).put("ad_id", adId).put("creative_id", creativeId).put("reserve_id", reserveId)
                    .put("booked", booked).put("required", required).put("release_time", releaseTime)
                    .put("params", new JSONObject(params)).put("extras", new JSONObject(extras));
        } catch (Exception ignored) {
        }
        // Writes even when building the JSON failed part way, keeping whatever was put before the
        // failure.
        AppGlobals.getContext().getSharedPreferences("mads_reserve", Context.MODE_PRIVATE).edit().putString(key(), json.toString()).apply();
    }

    /**
     * Updates the in-memory fields and then removes the stored copy.
     */
    public void cancel(String reason) {
        booked = false;
        cancelReason = reason;
        // Removes this very object from the list, since ReserveInfo does not override equals.
        ReserveManager.getInstance().reservations.remove(this);
        AppGlobals.getContext().getSharedPreferences("mads_reserve", Context.MODE_PRIVATE).edit().remove(key()).apply();
    }
}
