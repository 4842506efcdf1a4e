/*
 * Keeps the chat group table's name and builds a message table name for each group from its id. An
 * instance holds the database it checks for tables, while createMessageTable takes the database to
 * write to as an argument.
 */
package com.prirato.strategy.base.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The chat's endpoints and its local tables. The endpoints are served under the ROX host; their paths are among
 * the constants the SDK hides, so each one is the host itself. Each group's messages have a table of their own.
 */
public class TableNames {

    public static final String GROUP_TABLE = "chat_group";
    private static final String MESSAGE_TABLE_PREFIX = "chat_message_";

    private final SQLiteDatabase database;

    public TableNames(SQLiteDatabase database) {
        this.database = database;
    }

    public static String getGroupApi(String hostUrl) {
        return hostUrl;
    }

    public static String getMessageApi(String hostUrl) {
        return hostUrl;
    }

    public static String getChatApi(String hostUrl) {
        return hostUrl;
    }

    private static String tableOf(String groupId) {
        // Every character other than a letter, digit or underscore becomes an underscore. So group
        // "a-b" maps to chat_message_a_b, and "a.b" shares that same table.
        return MESSAGE_TABLE_PREFIX + groupId.replaceAll("[^A-Za-z0-9_]", "_");
    }

    public void createMessageTable(SQLiteDatabase db, String groupId) {
        // IF NOT EXISTS makes repeat calls harmless. message_id is the integer key that
        // getMessages sorts by.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableOf(groupId) + " (message_id INTEGER PRIMARY KEY, group_id TEXT,"
                + " content TEXT, time INTEGER, type TEXT, sender_id TEXT, sender_name TEXT, sender_image TEXT, status INTEGER)");
    }

    /** The table of the group's messages, or null where the group has none yet. */
    public String getMessageTableName(String groupId) {
        if (groupId == null) {
            return null;
        }
        String table = tableOf(groupId);
        // Looks the name up in sqlite_master with a bound argument instead of querying the table
        // itself, so a missing table yields zero rows rather than an error.
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return cursor.getCount() > 0 ? table : null;
        } finally {
            cursor.close();
        }
    }
}
