/*
 * Runnable that inserts one event string as a new row in the cache's store, with SQLite assigning
 * the id. It then increments the cache's count and logs the total. Exceptions and errors are
 * printed and swallowed, so run never throws.
 */
package com.prirato.strategy.base.ub;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public final class InsertEventTask implements Runnable {
    public final EventCache cache;
    public final String event;

    public InsertEventTask(EventCache cache, String event) {
        this.cache = cache;
        this.event = event;
    }

    @Override
    public final void run() {
        try {
            cache.log("cacheEvent: " + event);
            EventStore store = cache.store;
            SQLiteDatabase db = store.helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("event", event);
            db.insert(store.tableName, null, values);
            cache.log("Cache Event Count: " + cache.count.incrementAndGet());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
