package com.prirato.strategy.base.je;

import android.text.TextUtils;

import com.prirato.strategy.base.device2.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects events under one group key and tracks the earliest time among them. It reports the
 * group as expected only when none of its events is unexpected, and renders the group with one
 * indented line per event.
 */
public class EventGrouper {
    public long startTime;
    public String formattedTime;
    public String groupBy;
    public List<BaseEvent> events;

    public EventGrouper(String groupBy) {
        this.groupBy = groupBy;
        // Starts at the creation time. addEvent lowers it to the earliest event timestamp, e.g.
        // 5000 then 4000 gives 4000.
        startTime = System.currentTimeMillis();
        events = new ArrayList<>();
    }

    /**
     * Null events are ignored.
     */
    public void addEvent(BaseEvent event) {
        if (event == null) {
            return;
        }
        if (events == null) {
            events = new ArrayList<>();
        }
        events.add(event);

        if (startTime > event.timestamp) {
            startTime = event.timestamp;
        }
    }

    /**
     * An empty group counts as expected. A single unexpected event makes the whole group
     * unexpected.
     */
    public boolean isExpected() {
        if (events == null || events.isEmpty()) {
            return true;
        }

        for (BaseEvent event : events) {
            if (event != null && !event.isExpected()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        // Reserves about 256 characters per event, e.g. 4 events give capacity 1024.
        StringBuilder builder = new StringBuilder(events.isEmpty() ? 16 : events.size() * 256);

        if (TextUtils.isEmpty(formattedTime)) {
            // Formatted once and kept, so later changes to startTime do not change the label.
            formattedTime = TimeUtils.formatTime(startTime, "[MM-dd HH:mm:ss]");
        }

        builder.append("  EventGrouper").append(formattedTime)
                .append(", isExpected=").append(isExpected())
                .append(", groupBy=").append(groupBy).append('\n');

        if (events != null) {
            for (EventRecord value : events) {
                builder.append("    ").append(value).append(",\n");
            }
        }

        return builder.toString();
    }
}
