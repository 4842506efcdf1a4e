/*
 * SQLite-backed singleton. record is static and checks the enabled flag before touching the
 * database, so nothing is opened while the store is off; queryEvents and clear work on the shared
 * instance. Each row stores the run id, a sequence number, type, time, name and label, plus up to
 * 32 name and value pairs in fixed columns.
 */
package com.prirato.strategy.base.je;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.util2.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The self-check's event store: while the debug switch has it on (setEnabled, from
 * checker.SelfChecker), every stats event StatsManager posts is kept in the "strategy_events"
 * database with up to 32 of its parameters; SelfChecker reads them back (queryEvents) to group and
 * judge them, and clears them.
 */
public class StrategyManager extends SQLiteOpenHelper {
    private static final String TABLE = "events";
    private static final int MAX_PARAMS = 32;
    /**
     * Volatile, since setEnabled and record can run on different threads; the store starts off.
     */
    private static volatile boolean enabled;
    private static StrategyManager instance;

    /** This process run's id: the events of one run share it. */
    private final String commitId = UUID.randomUUID().toString();
    /**
     * Increments once per recorded event, giving the rows of one run a strict order even when
     * their times are equal.
     */
    private final AtomicLong sn = new AtomicLong();

    private StrategyManager(Context context) {
        super(context, "strategy_events", null, 1);
    }

    public static synchronized StrategyManager getInstance() {
        if (instance == null) {
            // Built with the global context, so it needs AppGlobals to hold one first; record
            // checks this before calling.
            instance = new StrategyManager(AppGlobals.getContext());
        }
        return instance;
    }

    public static void setEnabled(boolean enabled) {
        StrategyManager.enabled = enabled;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns name1 to name32 and value1 to value32 are generated in the loop, so MAX_PARAMS
        // fixes the table shape. Because the version stays 1 and onUpgrade does nothing, a changed
        // shape only reaches newly created databases.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " commit_id TEXT, sn INTEGER, type INTEGER, time INTEGER, name TEXT, label TEXT, value INTEGER");
        for (int i = 1; i <= MAX_PARAMS; i++) {
            sql.append(", name").append(i).append(" TEXT, value").append(i).append(" TEXT");
        }
        db.execSQL(sql.append(')').toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps a posted stats event while the store is on; label is null for a plain event. */
    public static void record(String name, String label, Map<String, String> params) {
        // Skipped entirely while the store is off or before a global context exists, so callers
        // need no checks of their own.
        if (!enabled || AppGlobals.getContext() == null) {
            return;
        }
        StrategyManager manager = getInstance();
        ContentValues values = new ContentValues();
        values.put("commit_id", manager.commitId);
        values.put("sn", manager.sn.incrementAndGet());
        // A null label marks a plain event; any label, even an empty one, makes it LABELED.
        values.put("type", (label == null ? EventType.EVENT : EventType.LABELED).value);
        values.put("time", System.currentTimeMillis());
        values.put("name", name);
        values.put("label", label);
        // value is always 1, so each row counts one occurrence.
        values.put("value", 1);
        int i = 0;
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Only the first 32 entries in the map's iteration order are kept; for example, 40
                // params store numbers 1 to 32 and drop the rest.
                if (++i > MAX_PARAMS) {
                    break;
                }
                values.put("name" + i, param.getKey());
                values.put("value" + i, param.getValue());
            }
        }
        try {
            // Insert failures are logged and swallowed, so posting a stats event never throws from
            // here.
            manager.getWritableDatabase().insert(TABLE, null, values);
        } catch (Exception e) {
            Logger2.warn("StrategyManager", "record failed: " + e.getMessage());
        }
    }

    /** The stored events with one of the names, oldest first, at most limit of them. */
    public List<StoredEvent> queryEvents(String limit, String... names) {
        List<StoredEvent> events = new ArrayList<>();
        // One ? per name keeps the names as bound arguments; for example, two names give name IN
        // (?,?).
        String[] placeholders = new String[names.length];
        Arrays.fill(placeholders, "?");
        // Ordered by time, then by sn. limit is passed through as SQL limit text, and null means
        // no limit.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null,
                "name IN (" + String.join(",", placeholders) + ")", names, null, null, "time, sn", limit)) {
            while (cursor.moveToNext()) {
                events.add(StoredEvent.fromCursor(cursor));
            }
        } catch (Exception e) {
            Logger2.warn("StrategyManager", "query failed: " + e.getMessage());
            // On failure an empty list is returned rather than the events read so far.
            return Collections.emptyList();
        }
        return events;
    }

    public void clear() {
        // Deletes every row, across all runs.
        getWritableDatabase().delete(TABLE, null, null);
    }
}
