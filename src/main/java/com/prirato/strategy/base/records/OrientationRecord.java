/*
 * A FileRecord of media type FILE that also stores lastTime under "last_time", and on read copies
 * a stored "orientation" into the record's int values through putInt.
 */
package com.prirato.strategy.base.records;

import com.prirato.strategy.base.state.Params;
import com.prirato.strategy.base.task.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class OrientationRecord extends FileRecord {

    public OrientationRecord(Params params) {
        super(MediaType.FILE, params);
    }

    @Override
    public void update(Params params) {
        super.update(params);
    }

    @Override
    public void writeTo(JSONObject json) throws JSONException {
        super.writeTo(json);
        // lastTime is written after the base fields, so it replaces any "last_time" the base class
        // may have put.
        json.put("last_time", lastTime);
    }

    @Override
    public void readFrom(JSONObject json) throws JSONException {
        super.readFrom(json);
        // When a stored record lacks last_time, lastTime keeps whatever value it had before
        // readFrom was called.
        if (json.has("last_time")) {
            lastTime = json.getLong("last_time");
        }

        // orientation is also stored as a separate value
        if (json.has("orientation")) {
            putInt("orientation", json.getInt("orientation"));
        }
    }
}
