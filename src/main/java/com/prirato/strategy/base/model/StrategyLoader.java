/*
 * Reads one strategy package file from the app's private files directory, parses it with org.json
 * and copies the fields into a new StrategyConfig. load never throws: any read or parse failure is
 * added to the caller's errors list, and the config built so far is returned. The shared read
 * helper parses the seven plain event lists. Click and progress events are parsed inline because
 * each carries an extra field.
 */
package com.prirato.strategy.base.model;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Loads a strategy package by its id from the app's files ({@code files/strategy/<id>.json}, the
 * package's JSON: url, backup_url, name, type and the event lists, each event {@code {"id":..}}
 * with a click event's "type" and a progress event's "ratio"). A package that is missing or
 * unreadable loads as an empty one, and the reason goes into the errors list.
 */
public class StrategyLoader {
    /**
     * Used only to label error messages. Which file is read depends on load's id argument, which
     * need not match it.
     */
    private final String packageId;
    private final Context context;

    public StrategyLoader(String packageId, Context context) {
        this.packageId = packageId;
        this.context = context;
    }

    public StrategyConfig load(String id, List<String> errors) {
        StrategyConfig config = new StrategyConfig();
        // For example, id "abc" reads <filesDir>/strategy/abc.json.
        File file = new File(new File(context.getFilesDir(), "strategy"), id + ".json");
        try {
            // The whole file is decoded as UTF-8 at once; a missing file throws here and ends up
            // in the catch below.
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            config.url = json.optString("url", null);
            config.backupUrl = json.optString("backup_url", null);
            config.name = json.optString("name", null);
            config.type = json.optString("type", null);
            JSONArray clicks = json.optJSONArray("click_events");
            // Checking for null in the loop condition means a missing or non-array "click_events"
            // gives zero iterations instead of an exception.
            for (int i = 0; clicks != null && i < clicks.length(); i++) {
                TypedEvent event = new TypedEvent();
                // getJSONObject throws when an entry is not an object, which aborts the rest of
                // the load; lists already filled keep their entries.
                event.id = clicks.getJSONObject(i).optString("id", null);
                // optInt yields 0 when "type" is absent or not numeric.
                event.type = clicks.getJSONObject(i).optInt("type");
                config.clickEvents.add(event);
            }
            JSONArray progress = json.optJSONArray("progress_events");
            for (int i = 0; progress != null && i < progress.length(); i++) {
                ProgressEvent event = new ProgressEvent();
                event.id = progress.getJSONObject(i).optString("id", null);
                // optDouble yields NaN when "ratio" is absent, so the float ratio becomes NaN, not
                // 0.
                event.ratio = (float) progress.getJSONObject(i).optDouble("ratio");
                config.progressEvents.add(event);
            }
            // Order matters for partial results: a bad entry in one list stops parsing of every
            // list after it.
            read(json, "data_events", config.dataEvents);
            read(json, "tab_click_events", config.tabClickEvents);
            read(json, "main_exposure_events", config.mainExposureEvents);
            read(json, "main_click_events", config.mainClickEvents);
            read(json, "close_events", config.closeEvents);
            read(json, "page_events", config.pageEvents);
            read(json, "extra_events", config.extraEvents);
        } catch (Exception e) {
            errors.add(packageId + ": " + e);
        }
        return config;
    }

    /**
     * Appends to the given list rather than replacing it, so each key is read once per load. It
     * throws if any entry is not a JSON object.
     */
    private static void read(JSONObject json, String key, List<StrategyEvent> into) throws Exception {
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            StrategyEvent event = new StrategyEvent();
            event.id = array.getJSONObject(i).optString("id", null);
            into.add(event);
        }
    }
}
