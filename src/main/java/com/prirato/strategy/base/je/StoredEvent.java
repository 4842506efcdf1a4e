/*
 * An event row loaded from the database, keeping its free-form key/value pairs as a JSONObject.
 * fromCursor reads the fixed columns of the current cursor row. It then collects up to 32
 * name/value column pairs into the extras, which event subclasses parse.
 */
package com.prirato.strategy.base.je;

import android.database.Cursor;
import android.text.TextUtils;

import com.prirato.strategy.base.zf.EventBase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StoredEvent extends EventBase {
    /**
     * Source of every field parsed by parseJson in the event subclasses.
     */
    public JSONObject extras;

    public StoredEvent(String commitId, long sn, EventType type, long time, String name, String label, long value, JSONObject extras) {
        super(commitId, sn, type, time, name, label, value, new ArrayList<>());
        this.extras = extras;
    }

    /**
     * 从db的cursor转换为event对象
     *
     * @param cursor 当前的cursor
     * @return 事件对象
     */
    public static StoredEvent fromCursor(Cursor cursor) throws JSONException {
        // Reads the cursor's current row only. The caller positions and closes the cursor.
        long time = cursor.getLong(cursor.getColumnIndex("time"));
        String commitId = cursor.getString(cursor.getColumnIndex("commit_id"));
        long sn = cursor.getLong(cursor.getColumnIndex("sn"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String label = cursor.getString(cursor.getColumnIndex("label"));
        long value = cursor.getLong(cursor.getColumnIndex("value"));

        JSONObject extras = new JSONObject();
        // Columns name1..name32 and value1..value32 hold the extras in pairs.
        for (int i = 1; i <= 32; ++i) {
            String k = cursor.getString(cursor.getColumnIndex("name" + i));
            String v = cursor.getString(cursor.getColumnIndex("value" + i));
            // Pairs with an empty or null name are skipped. A repeated name keeps the value from
            // the higher-numbered pair.
            if (!TextUtils.isEmpty(k)) {
                extras.put(k, v);
            }
        }

        // The stored integer type is converted back to an EventType before construction.
        return new StoredEvent(commitId, sn, EventType.fromValue(type), time, name, label, value, extras);
    }
}
