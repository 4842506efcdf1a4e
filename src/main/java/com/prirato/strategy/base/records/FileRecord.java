/*
 * Holds a download's media type and its named values, and turns them into JSON and back. writeTo
 * puts every value under its name and then adds "media_type". readFrom copies every key except
 * "media_type" back into the values. fromJson builds the record from that form, picking the
 * subclass by the "url" key. lastTime is not part of the JSON, so a record read back carries the
 * time it was read.
 */
package com.prirato.strategy.base.records;

import com.prirato.strategy.base.state.Params;
import com.prirato.strategy.base.task.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * What a download is of: its media type and its named values (URL, name, ...), and when it was
 * last updated. It is kept as JSON: the values under their names plus "media_type".
 */
public class FileRecord {
    /**
     * Read by fromJson's caller through MediaType.fromValue; readFrom never sets it.
     */
    public MediaType mediaType;
    public Params params;
    /**
     * Wall-clock milliseconds, set at construction and by update only.
     */
    public long lastTime;

    public FileRecord(MediaType mediaType, Params params) {
        this.mediaType = mediaType;
        // A null params becomes an empty Params, so the other methods never need a null check on
        // it.
        this.params = params == null ? new Params() : params;
        this.lastTime = System.currentTimeMillis();
    }

    /** The record a JSON form (writeTo's) describes: a UrlTask when it carries a URL. */
    public static FileRecord fromJson(JSONObject json) throws JSONException {
        MediaType type = MediaType.fromValue(json.optString("media_type"));
        // The subclass is chosen before readFrom runs, so getUrl on the result reads the same
        // "url" value that chose it.
        FileRecord record = json.has("url") ? new UrlTask(type, null) : new FileRecord(type, null);
        record.readFrom(json);
        return record;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public Params getParams() {
        return params;
    }

    public void update(Params params) {
        // Merges rather than replaces: names in the new params overwrite, other names stay. For
        // example {url, name} updated with {name: b} keeps url and sets name to b.
        this.params.values.putAll(params.values);
        lastTime = System.currentTimeMillis();
    }

    public void putInt(String key, int value) {
        params.put(key, value);
    }

    /**
     * The media type is written after the values, so it wins over any value that is itself named
     * "media_type".
     */
    public void writeTo(JSONObject json) throws JSONException {
        for (Map.Entry<String, Object> entry : params.values.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
        // A null type is passed as a null value, which org.json's put takes as removing the key.
        json.put("media_type", mediaType == null ? null : mediaType.toString());
    }

    public void readFrom(JSONObject json) throws JSONException {
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Skipped because it belongs to mediaType, not to the values.
            if (!key.equals("media_type")) {
                params.put(key, json.get(key));
            }
        }
    }

    /**
     * Gives the form fromJson and DownloadItem.toJson use.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        writeTo(json);
        return json;
    }
}
