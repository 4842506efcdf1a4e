/*
 * Keeps two SQLite tables in their own file behind a lazily built shared helper. config_entry is
 * keyed by download URL plus id and records each started download's extra and save time. ad_record
 * is keyed by package name and links a package to an ad id and an extra. Lookups wrap rows in
 * ConfigEntry or AdRecord, which parse the extra JSON themselves, and closeInstance lets the next
 * getInstance build a fresh helper.
 */
package com.prirato.strategy.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The ads the app downloads were started for, one entry per download URL and id, and the ad each
 * package came from (its records are written by the ad side; none in this project yet).
 */
public class AdDatabase extends SQLiteOpenHelper {
    public static volatile AdDatabase instance;

    public AdDatabase(Context context) {
        super(context, "ad_download.db", null, 1);
    }

    public static AdDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AdDatabase.class) {
                if (instance == null) {
                    // Keeps the application context, so the helper does not hold the caller's
                    // context; contexts passed to later calls are ignored.
                    instance = new AdDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** Closes the open database at the app's exit; the next getInstance opens it again. */
    public static synchronized void closeInstance() {
        // Closes the database and clears the field under the class lock, the same lock getInstance
        // builds under.
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key lets one URL appear with several ids. Saving the same pair again
        // replaces its row.
        db.execSQL("CREATE TABLE config_entry (url TEXT, id TEXT, extra TEXT, time INTEGER, PRIMARY KEY (url, id))");
        db.execSQL("CREATE TABLE ad_record (package TEXT PRIMARY KEY, ad_id TEXT, extra TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void saveEntry(String url, String id, String extra) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("id", id);
        values.put("extra", extra);
        values.put("time", System.currentTimeMillis());
        // CONFLICT_REPLACE on (url, id) turns a repeat save into an update that also refreshes
        // time.
        getWritableDatabase().insertWithOnConflict("config_entry", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized ConfigEntry findEntry(String url, String id) {
        try (Cursor c = getReadableDatabase().query("config_entry", new String[]{"extra", "time"}, "url = ? AND id = ?",
                new String[]{url, id}, null, null, null)) {
            // Only the first row is read; the (url, id) key allows at most one.
            return c.moveToFirst() ? new ConfigEntry(url, id, c.getString(0), c.getLong(1)) : null;
        }
    }

    public synchronized AdRecord getRecord(String packageName) {
        try (Cursor c = getReadableDatabase().query("ad_record", new String[]{"ad_id", "extra"}, "package = ?",
                new String[]{packageName}, null, null, null)) {
            return c.moveToFirst() ? new AdRecord(packageName, c.getString(0), c.getString(1)) : null;
        }
    }

    public synchronized void removePackage(String packageName) {
        getWritableDatabase().delete("ad_record", "package = ?", new String[]{packageName});
    }

    /** The package's record when it came from the ad adId; null when not. */
    public synchronized AdRecord findRecord(String adId, String packageName) {
        AdRecord record = getRecord(packageName);
        // Returns null both when no record exists and when the record names another ad. A null
        // adId throws once a record is found.
        return record != null && adId.equals(record.adId) ? record : null;
    }

    /** The latest entry of a download from url. */
    public synchronized ConfigEntry findEntryByUrl(String url) {
        // time DESC makes the first row the most recently saved entry among all ids for this URL.
        try (Cursor c = getReadableDatabase().query("config_entry", new String[]{"id", "extra", "time"}, "url = ?",
                new String[]{url}, null, null, "time DESC")) {
            return c.moveToFirst() ? new ConfigEntry(url, c.getString(0), c.getString(1), c.getLong(2)) : null;
        }
    }

    /** The entry of the download saved as fileName (its URL's last path segment). */
    public synchronized ConfigEntry find(String packageName, String fileName) {
        // Scans every entry newest first, so the cost grows with the table and the newest match
        // wins.
        try (Cursor c = getReadableDatabase().query("config_entry", new String[]{"url", "id", "extra", "time"}, null, null,
                null, null, "time DESC")) {
            while (c.moveToNext()) {
                // Cuts the URL at its first ? or # and tests the tail, so a URL ending
                // /dl/app.apk?x=1 matches app.apk, while /dl/myapp.apk does not match app.apk.
                if (c.getString(0).split("[?#]")[0].endsWith("/" + fileName)) {
                    return new ConfigEntry(c.getString(0), c.getString(1), c.getString(2), c.getLong(3));
                }
            }
        }
        return null;
    }
}
