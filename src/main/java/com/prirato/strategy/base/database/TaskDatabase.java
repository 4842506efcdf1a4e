/*
 * Persists ad-media download tasks in their own SQLite file through a lazily built, process-wide
 * helper. saveTask flattens a DownloadTask into one row keyed by keyOf(adId) and replaces any row
 * that already has that key. query rebuilds tasks from rows in creation order, and getTask and
 * delete are thin wrappers over the same selection form. Every data method is synchronized on the
 * helper, so reads and writes from different threads never interleave through it.
 */
package com.prirato.strategy.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.task.DownloadTask;
import com.prirato.strategy.base.task.MediaType;

import java.util.ArrayList;
import java.util.List;

import san.bl.AdError;

/**
 * The ad-media download tasks, one row per task key (the hash of its ad id): status, retries,
 * sizes, the cache file's path (info) and the item the task was made from.
 */
public class TaskDatabase extends SQLiteOpenHelper {
    public static final String TABLE = "download_task";
    /**
     * The field is volatile so that the double-checked lock in getInstance publishes a fully built
     * helper to other threads.
     */
    public static volatile TaskDatabase instance;

    public TaskDatabase(Context context) {
        super(context, "download_task.db", null, 1);
    }

    public static TaskDatabase getInstance() {
        if (instance == null) {
            synchronized (TaskDatabase.class) {
                if (instance == null) {
                    // The context comes from AppGlobals at the first call only; later calls reuse
                    // this helper whatever context is current.
                    instance = new TaskDatabase(AppGlobals.getContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file is first created at version 1. onUpgrade does nothing, so an
        // existing file keeps the schema it was made with.
        db.execSQL("CREATE TABLE " + TABLE + " (task_key TEXT PRIMARY KEY, ad_id TEXT, media_type TEXT, status INTEGER,"
                + " retry_count INTEGER, created_at INTEGER, info TEXT, size INTEGER, total_size INTEGER, progress INTEGER,"
                + " downloaded INTEGER, item TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The key is the decimal String.hashCode of the ad id, e.g. "a" gives "97". Different ids that
     * share a hash share a key and overwrite each other's row, and a null adId throws.
     */
    public static String keyOf(String adId) {
        return "" + adId.hashCode();
    }

    /**
     * Returns the first matching row in created_at order, or null when no row has the key.
     */
    public synchronized DownloadTask getTask(String key) {
        List<DownloadTask> tasks = query("task_key = ?", new String[]{key});
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    public synchronized void saveTask(DownloadTask task) {
        ContentValues values = new ContentValues();
        // The key is derived from the ad id rather than stored in the task, so saving the same ad
        // id twice replaces the earlier row.
        values.put("task_key", keyOf(task.getAdId()));
        values.put("ad_id", task.getAdId());
        // A missing media type is stored as SQL NULL, and query later hands that null to
        // MediaType.fromValue.
        values.put("media_type", task.getMediaType() == null ? null : task.getMediaType().toString());
        // A null status throws here, because getCode is called on it directly.
        values.put("status", task.getStatus().getCode());
        values.put("retry_count", task.getRetryCount());
        values.put("created_at", task.getCreatedAt());
        values.put("info", task.getInfo());
        values.put("size", task.getSize());
        values.put("total_size", task.getTotalSize());
        values.put("progress", task.getProgress());
        values.put("downloaded", task.getDownloadedBytes());
        // The item column holds the task's error as JSON, or NULL when there is none; query parses
        // it back into an AdError.
        values.put("item", task.getError() == null ? null : task.getError().toJson());
        // CONFLICT_REPLACE removes any row with the same task_key before inserting this one, which
        // makes saveTask an upsert.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The selection and args go straight to SQLite, so callers pass WHERE text with ?
     * placeholders. A null selection returns every row, and results are sorted by created_at
     * ascending.
     */
    public synchronized List<DownloadTask> query(String selection, String[] args) {
        List<DownloadTask> tasks = new ArrayList<>();
        // try-with-resources closes the cursor even if a column lookup throws.
        // getColumnIndexOrThrow fails on a missing column instead of reading index -1.
        try (Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "created_at")) {
            while (c.moveToNext()) {
                DownloadTask task = new DownloadTask();
                task.setAdId(c.getString(c.getColumnIndexOrThrow("ad_id")));
                task.setMediaType(MediaType.fromValue(c.getString(c.getColumnIndexOrThrow("media_type"))));
                task.setStatus(DownloadTask.TaskStatus.fromCode(c.getInt(c.getColumnIndexOrThrow("status"))));
                task.setRetryCount(c.getInt(c.getColumnIndexOrThrow("retry_count")));
                task.setCreatedAt(c.getLong(c.getColumnIndexOrThrow("created_at")));
                task.setInfo(c.getString(c.getColumnIndexOrThrow("info")));
                task.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
                task.setTotalSize(c.getLong(c.getColumnIndexOrThrow("total_size")));
                task.setProgress(c.getLong(c.getColumnIndexOrThrow("progress")));
                task.setDownloadedBytes(c.getLong(c.getColumnIndexOrThrow("downloaded")));
                // An AdError is built only for rows with a stored error; other tasks keep whatever
                // error DownloadTask starts with.
                String item = c.getString(c.getColumnIndexOrThrow("item"));
                if (item != null) {
                    AdError error = new AdError();
                    error.parseJson(item);
                    task.setError(error);
                }
                tasks.add(task);
            }
        }
        return tasks;
    }

    /**
     * Deletes every row that matches the selection; a null selection empties the table.
     */
    public synchronized void delete(String selection, String[] args) {
        getWritableDatabase().delete(TABLE, selection, args);
    }
}
