/*
 * Opens the device's chat database once per process and serves groups and per-group messages from
 * it. The constructor creates the group table if needed and hands the same open database to
 * TableNames, which names the per-group message tables and checks that they exist. getGroups maps
 * every group row to a GroupInfo. getMessages finds the group's table, reads its newest rows and
 * returns them in chronological order.
 */
package com.prirato.strategy.base.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirato.base.PriraTo;
import com.prirato.toolbox.bean.ChatMessage;
import com.prirato.toolbox.bean.GroupInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The chat kept on the device: the groups the user is in and each group's messages. */
public class ChatStore {

    private static ChatStore instance;

    public final String tag = "ChatStore";
    public final SQLiteDatabase database;
    public final TableNames tableHelper;

    /**
     * Lazy and synchronized, so the database is opened at most once.
     */
    public static synchronized ChatStore getInstance() {
        if (instance == null) {
            instance = new ChatStore(PriraTo.getContext());
        }
        return instance;
    }

    private ChatStore(Context context) {
        // openOrCreateDatabase creates the file on first use, and MODE_PRIVATE keeps it in the
        // app's private storage.
        database = context.openOrCreateDatabase("prirato_chat.db", Context.MODE_PRIVATE, null);
        // IF NOT EXISTS lets this statement run on every startup without touching existing rows.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TableNames.GROUP_TABLE + " (group_id TEXT PRIMARY KEY, name TEXT,"
                + " display_name TEXT, category TEXT, rule TEXT, last_message_id INTEGER)");
        tableHelper = new TableNames(database);
    }

    public List<GroupInfo> getGroups() {
        List<GroupInfo> groups = new ArrayList<>();
        // The null arguments select every column and row, in no set order.
        Cursor cursor = database.query(TableNames.GROUP_TABLE, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                GroupInfo group = new GroupInfo();
                group.groupId = cursor.getString(cursor.getColumnIndexOrThrow("group_id"));
                group.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                group.displayName = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
                group.category = cursor.getString(cursor.getColumnIndexOrThrow("category"));
                group.rule = cursor.getString(cursor.getColumnIndexOrThrow("rule"));
                groups.add(group);
            }
        } finally {
            cursor.close();
        }
        return groups;
    }

    /** The group's newest messages (at most limit), oldest first; null where the group has no table. */
    public List<ChatMessage> getMessages(String groupId, int limit) {
        String table = tableHelper.getMessageTableName(groupId);
        // A group whose table was never created gives null, while an existing empty table gives an
        // empty list.
        if (table == null) {
            return null;
        }
        List<ChatMessage> messages = new ArrayList<>();
        // Sorting newest first under a limit keeps only the latest messages. SQLite returns no
        // rows for a limit of 0 and applies no limit when it is negative.
        Cursor cursor = database.query(table, null, null, null, null, null, "message_id DESC", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                ChatMessage message = new ChatMessage();
                message.groupId = cursor.getString(cursor.getColumnIndexOrThrow("group_id"));
                message.messageId = cursor.getLong(cursor.getColumnIndexOrThrow("message_id"));
                message.messageContent = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                message.messageTime = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                message.messageType = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                message.senderId = cursor.getString(cursor.getColumnIndexOrThrow("sender_id"));
                message.senderName = cursor.getString(cursor.getColumnIndexOrThrow("sender_name"));
                message.senderImage = cursor.getString(cursor.getColumnIndexOrThrow("sender_image"));
                message.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                messages.add(message);
            }
        } finally {
            cursor.close();
        }
        // Reversing the descending page gives oldest first, e.g. ids 9, 8, 7 become 7, 8, 9.
        Collections.reverse(messages);
        return messages;
    }
}
