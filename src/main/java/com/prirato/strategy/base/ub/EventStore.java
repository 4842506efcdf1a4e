/*
 * Wraps one context's event table with count, batch-read and delete-by-id operations. The
 * constructor resolves the database file and table name from the global application context, and
 * each method opens the database through the helper. Count and read print failures and return 0 or
 * an empty list. Delete lets exceptions reach its caller, which for EventCache means they are
 * caught there.
 */
package com.prirato.strategy.base.ub;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.prirato.strategy.base.device.ContextInfo;
import com.prirato.strategy.base.device2.AppGlobals;

import java.util.ArrayList;
import java.util.List;

public final class EventStore {
    /**
     * The party's database and table, on the application context (AppGlobals).
     */
    public EventDbHelper helper;
    public String tableName;
    public ContextInfo type;

    public EventStore(ContextInfo type) {
        this.type = type;
        Context context = AppGlobals.getContext();
        helper = new EventDbHelper(context, EventDbHelper.getDatabaseName(context, type), type);
        tableName = EventContract.getTableName(context, type);
    }

    /**
     * Builds len comma-separated bind markers, e.g. 3 gives "?,?,?". len must be at least 1; 0
     * asks for capacity -1 and throws.
     */
    public static String placeholders(int len) {
        StringBuilder sb = new StringBuilder(len * 2 - 1);
        sb.append("?");
        for (int i = 1; i < len; i++) {
            sb.append(",?");
        }
        return sb.toString();
    }

    public final int count() {
        int count = 0;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Counts by fetching every row and reading the cursor's size, so cost grows with the
            // table.
            cursor = db.query(tableName, null,
                    null, null, null,
                    null, null);
            count = cursor.getCount();
        }  catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return count;
    }

    public final List<EventCache.CachedEvent> queryEvents(int size) {
        List<EventCache.CachedEvent> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // The last argument is the LIMIT: size 50 returns at most 50 rows, with no ORDER BY.
            cursor = db.query(tableName, null,
                    null, null, null, null, null, String.valueOf(size));
            if(cursor != null) {
                while (cursor.moveToNext()) {
                    EventCache.CachedEvent event = new EventCache.CachedEvent();
                    event.id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                    event.event = cursor.getString(cursor.getColumnIndex("event"));
                    list.add(event);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return list;
    }

    public final int deleteEvents(List<EventCache.CachedEvent> list) {
        SQLiteDatabase db = helper.getWritableDatabase();

        int size = list.size();
        // Each id is bound as an argument, e.g. ids 4 and 9 give "_id IN (?,?)" with args "4" and
        // "9".
        String selection = BaseColumns._ID + " IN (" + placeholders(size) + ")";

        String[] selectionArgs = new String[size];
        for (int i = 0; i < size; i++) {
            selectionArgs[i] = String.valueOf(list.get(i).id);
        }

        // Returns the rows actually deleted, fewer than the list if some ids are already gone.
        return db.delete(tableName, selection, selectionArgs);
    }
}
