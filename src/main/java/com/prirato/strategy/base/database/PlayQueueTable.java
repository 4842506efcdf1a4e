/*
 * Maps an AdCacheQueue to one row and back: its pairs are written as JSON array text and rebuilt
 * on read. Every method works on the database it is given, and transactions are left to the
 * caller.
 */
package com.prirato.strategy.base.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.prirato.strategy.base.ad2.AdCacheQueue;
import com.prirato.strategy.base.device2.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * DAO for the "mads_play_queue" table: one play queue a placement (its name, current position
 * and ads as a JSON array of [ad id, creative id]).
 */
public class PlayQueueTable {

    public boolean insertOrUpdate(AdCacheQueue queue, SQLiteDatabase db) {
        JSONArray items = new JSONArray();
        for (Pair<String, String> item : queue.items) {
            // Each pair becomes a two-element array, so ("a1","c1") and ("a2","c2") give
            // [["a1","c1"],["a2","c2"]].
            items.put(new JSONArray().put(item.first).put(item.second));
        }
        ContentValues values = new ContentValues();
        values.put("placement_id", queue.getPlacementId());
        values.put("queue_name", queue.getQueueName());
        values.put("position", queue.getPosition());
        values.put("items", items.toString());
        // A row that conflicts on a unique constraint is replaced rather than rejected.
        // insertWithOnConflict returns -1 on error, so false means nothing was written.
        return db.insertWithOnConflict("mads_play_queue", null, values, SQLiteDatabase.CONFLICT_REPLACE) >= 0;
    }

    /** The placement's queue, or null when none is stored. */
    public AdCacheQueue getByPosId(String posId, SQLiteDatabase db) throws Exception {
        Cursor cursor = null;
        try {
            cursor = db.query("mads_play_queue", null, "placement_id = ?", new String[]{posId}, null, null, null);
            // Only the first matching row is read.
            if (!cursor.moveToFirst()) {
                return null;
            }
            JSONArray array = new JSONArray(cursor.getString(cursor.getColumnIndex("items")));
            List<Pair<String, String>> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONArray item = array.getJSONArray(i);
                // Malformed items text, or an entry with fewer than two elements, throws a
                // JSONException to the caller; the cursor is still closed by the finally block.
                items.add(new Pair<>(item.getString(0), item.getString(1)));
            }
            return new AdCacheQueue(posId, cursor.getString(cursor.getColumnIndex("queue_name")),
                    cursor.getInt(cursor.getColumnIndex("position")), items);
        } finally {
            DeviceUtils.closeQuietly(cursor);
        }
    }

    /** Whether the placement's stored queue is the given one (same name). */
    public boolean hasAd(String posId, AdCacheQueue queue, SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.query("mads_play_queue", null, "placement_id = ? and queue_name = ?",
                    new String[]{posId, queue.getQueueName()}, null, null, null);
            // Only the queue name is compared, so a stored queue with the same name but a
            // different position or items still counts as a match.
            return cursor.getCount() > 0;
        } finally {
            DeviceUtils.closeQuietly(cursor);
        }
    }

    public void remove(String posId, SQLiteDatabase db) {
        // Deleting a placement that has no row does nothing.
        db.delete("mads_play_queue", "placement_id = ?", new String[]{posId});
    }

    public void clear(SQLiteDatabase db) {
        // A null where clause deletes every row.
        db.delete("mads_play_queue", null, null);
    }
}
