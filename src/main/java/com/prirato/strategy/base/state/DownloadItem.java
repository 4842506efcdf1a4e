/*
 * Ties a FileRecord to a save folder, a state and progress counters. It derives the URL, file name
 * and path from the record. toJson and fromJson keep it in a JSON form that nests the record's own
 * JSON.
 */
package com.prirato.strategy.base.state;

import com.prirato.strategy.base.records.FileRecord;
import com.prirato.strategy.base.records.UrlTask;
import com.prirato.strategy.base.task.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * One download the download service keeps: its id (the engine's normalized URL), state, record,
 * where it is saved and how far it got.
 */
public class DownloadItem {
    /**
     * Each state has a fixed code, and that code is what the JSON stores.
     */
    public enum TaskState {
        WAITING(0), PROCESSING(1), PAUSED(2), COMPLETED(3), ERROR(4);

        public final int code;

        TaskState(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * An unknown code gives null, not an exception.
         */
        public static TaskState fromCode(int code) {
            for (TaskState state : values()) {
                if (state.code == code) {
                    return state;
                }
            }
            return null;
        }
    }

    public String id;
    /**
     * Volatile, like the byte counters, so progress written by one thread is seen by readers on
     * others.
     */
    public volatile TaskState state = TaskState.WAITING;
    public FileRecord fileRecord;
    public String saveDir;
    public String mimeType;
    /** The ad's extra (JSON) the download was submitted with. */
    public String extra;
    public volatile long downloadedBytes;
    /**
     * -1 when no total is known; fromJson also falls back to -1.
     */
    public volatile long totalBytes = -1;

    public DownloadItem(String id, FileRecord fileRecord, String saveDir, String mimeType) {
        this.id = id;
        this.fileRecord = fileRecord;
        this.saveDir = saveDir;
        this.mimeType = mimeType;
    }

    public String getId() {
        return id;
    }

    public TaskState getState() {
        return state;
    }

    public void setState(TaskState state) {
        this.state = state;
    }

    public FileRecord getFileRecord() {
        return fileRecord;
    }

    /**
     * Only UrlTask records carry a URL; other records give null.
     */
    public String getUrl() {
        return fileRecord instanceof UrlTask ? ((UrlTask) fileRecord).getUrl() : null;
    }

    public String getSaveDir() {
        return saveDir;
    }

    /** The saved file's name: the record's "name", else the URL's last path segment. */
    public String getName() {
        String name = fileRecord instanceof UrlTask ? ((UrlTask) fileRecord).getName() : null;
        if (name == null && getUrl() != null) {
            String path = getUrl().split("[?#]")[0];
            // Takes the text after the last slash, "app.apk" in that example. A URL ending in a
            // slash gives an empty name.
            name = path.substring(path.lastIndexOf('/') + 1);
        }
        return name;
    }

    public MediaType getCategory() {
        return fileRecord.getMediaType();
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Recomputed on each call from saveDir and getName, so it follows any change to the record's
     * name.
     */
    public File getFile() {
        return new File(saveDir, getName());
    }

    public String getFilePath() {
        return getFile().getPath();
    }

    public Object getExtra() {
        return extra;
    }

    /**
     * The state is stored as its code and the record as its own JSON form.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("id", id).put("state", state.code).put("record", fileRecord.toJson())
                .put("save_dir", saveDir).put("mime_type", mimeType).put("extra", extra).put("downloaded", downloadedBytes)
                .put("total", totalBytes);
    }

    public static DownloadItem fromJson(JSONObject json) throws JSONException {
        DownloadItem item = new DownloadItem(json.getString("id"), FileRecord.fromJson(json.getJSONObject("record")),
                json.getString("save_dir"), json.optString("mime_type", null));
        // A stored code that matches no state leaves state null.
        item.state = TaskState.fromCode(json.getInt("state"));
        // optString with a null fallback keeps a missing extra as null.
        item.extra = json.optString("extra", null);
        item.downloadedBytes = json.optLong("downloaded");
        // downloaded falls back to 0 and total to -1 when absent.
        item.totalBytes = json.optLong("total", -1);
        return item;
    }
}
