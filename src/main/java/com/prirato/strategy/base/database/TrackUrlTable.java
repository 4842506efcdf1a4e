/*
 * Stores and reads queued tracking URLs in offline_urls through a database that the caller passes
 * in and keeps open. insertTrackUrls writes one row per URL, carrying the ad's ids, its type and
 * the insert time. listValidTrackUrls reads one type's rows back as TrackUrlRecord objects. The
 * remove methods delete rows by row id, by URL or by ad id.
 */
package com.prirato.strategy.base.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.device2.DeviceUtils;
import com.prirato.strategy.base.track.TrackUrlRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the "offline_urls" table: the tracking URLs of ads shown while offline, kept until they
 * are sent. Like MadsAdTable it works on the caller's open database.
 */
public class TrackUrlTable {

    /** Stores each URL for the ad (typed by its ad type); true when all were stored. */
    public boolean insertTrackUrls(AdData adData, List<String> trackUrls, SQLiteDatabase db) {
        int stored = 0;
        for (String url : trackUrls) {
            ContentValues values = new ContentValues();
            values.put("url", url);
            values.put("ad_id", adData.getAdId());
            values.put("creative_id", adData.getCreativeName());
            values.put("type", String.valueOf(adData.getAdType()));
            values.put("insert_time", System.currentTimeMillis());
            // insert returns -1 on failure, so only rows that got an id are counted, and a failed
            // row does not stop the loop.
            if (db.insert("offline_urls", null, values) >= 0) {
                stored++;
            }
        }
        // An empty list gives true, since zero stored equals zero asked. A partial failure keeps
        // the rows already stored and returns false.
        return stored == trackUrls.size();
    }

    public void removeById(Integer id, SQLiteDatabase db) {
        db.delete("offline_urls", "_id = ?", new String[]{String.valueOf(id)});
    }

    public void removeTrackUrl(String url, SQLiteDatabase db) {
        // Deletes every row with this exact URL, whichever ad it belongs to.
        db.delete("offline_urls", "url = ?", new String[]{url});
    }

    /** Removes every stored URL of one ad. */
    public void removeOfflineUrl(String adId, SQLiteDatabase db) {
        db.delete("offline_urls", "ad_id = ?", new String[]{adId});
    }

    /** The stored URLs of one type, oldest first. */
    public List<TrackUrlRecord> listValidTrackUrls(SQLiteDatabase db, String type) {
        List<TrackUrlRecord> records = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Ordering by insert_time gives oldest first. The type argument must match the
            // String.valueOf form that insertTrackUrls wrote.
            cursor = db.query("offline_urls", null, "type = ?", new String[]{type}, null, null, "insert_time");
            while (cursor.moveToNext()) {
                records.add(new TrackUrlRecord(cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("url")),
                        cursor.getString(cursor.getColumnIndex("ad_id")),
                        cursor.getString(cursor.getColumnIndex("creative_id")),
                        cursor.getString(cursor.getColumnIndex("type")),
                        cursor.getLong(cursor.getColumnIndex("insert_time"))));
            }
        } finally {
            // Runs in finally, so the cursor is released even when reading a row throws.
            DeviceUtils.closeQuietly(cursor);
        }
        return records;
    }
}
