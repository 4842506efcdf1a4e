/*
 * Reads stored ad events with the three names in eventNames from StrategyManager, turns them into
 * records via StrategyFactory and keeps only BaseEvent records sorted by start time. Those records
 * are grouped by placement id, request id, session id or into one "def" group, and each grouping
 * is appended as text to the app-private file "self_checker". checkStrategies deletes that file
 * first and then appends the groupings in the order et, pid, rid, sid, so the file holds one
 * snapshot of the store. reportAdRequest separately posts an "AD_RequestHandle_S" stats event
 * built from a PositionLoader.
 */
package com.prirato.strategy.base.checker;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirato.strategy.base.ad4.Task2;
import com.prirato.strategy.base.ad4.TaskExecutor;
import com.prirato.strategy.base.config2.PositionLoader;
import com.prirato.strategy.base.device2.AppConfig;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.je.BaseEvent;
import com.prirato.strategy.base.je.EventGrouper;
import com.prirato.strategy.base.je.EventRecord;
import com.prirato.strategy.base.je.StoredEvent;
import com.prirato.strategy.base.je.StrategyManager;
import com.prirato.strategy.base.init.InitProxy;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.stats4.StatsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelfChecker {
    /**
     * The order of these names matters: compareByOrder uses their positions to break start-time
     * ties, so AD_StartLoad sorts before AD_RequestHandle_S, which sorts before AD_RequestHandle.
     */
    public static final String[] eventNames = {"AD_StartLoad", "AD_RequestHandle_S", "AD_RequestHandle"};
    public static final List<String> eventNameList = Arrays.asList(eventNames);

    /**
     * Returns the difference of list positions; for example ("AD_StartLoad", "AD_RequestHandle")
     * gives 0 - 2 = -2, so the start event comes first, while any name outside the list compares
     * as equal.
     */
    public static int compareByOrder(String eventName1, String eventName2) {
        List<String> list = eventNameList;
        if (list.contains(eventName1) && list.contains(eventName2)) {
            return list.indexOf(eventName1) - list.indexOf(eventName2);
        } else {
            return 0;
        }
    }

    @Nullable
    public static List<EventRecord> loadSortedStrategies() {
        // An empty query result returns null rather than an empty list, and groupStrategies checks
        // for both cases.
        List<StoredEvent> storedEventList = StrategyManager.getInstance().queryEvents("1000", eventNames);
        if (storedEventList.size() == 0) {
            return null;
        }

        List<EventRecord> strategyList = new ArrayList<>(storedEventList.size());
        for (StoredEvent storedEvent : storedEventList) {
            // createStrategy returns null for names it does not map, and those events are dropped
            // here.
            EventRecord strategy = StrategyFactory.createStrategy(storedEvent);
            if (strategy != null) {
                strategyList.add(strategy);
            }
        }

        // Compares by the sign of the long difference instead of casting it to int, which could
        // flip the sign for timestamps far apart.
        Collections.sort(strategyList, (o1, o2) -> {
            long l = o1.timestamp - o2.timestamp;
            return l == 0 ? 0 : (l > 0 ? 1 : -1);
        });
        return strategyList;
    }

    @NonNull
    public static List<EventGrouper> groupStrategies(String groupBy) {
        if (TextUtils.isEmpty(groupBy)) {
            groupBy = "et";
        }

        List<EventGrouper> baseGrouList = new ArrayList<>();

        List<EventRecord> eventList = loadSortedStrategies();
        if ((eventList == null) || (eventList.isEmpty())) {
            return baseGrouList;
        }

        // Removes non-BaseEvent records in place, because every later step casts each record to
        // BaseEvent.
        Iterator<EventRecord> iterator = eventList.iterator();
        while (iterator.hasNext()) {
            EventRecord event = iterator.next();
            if (!(event instanceof BaseEvent)) {
                iterator.remove();
            }
        }

        if (eventList.isEmpty()) {
            return baseGrouList;
        }

        // Example: AD_RequestHandle and AD_StartLoad with the same startTime of 500 give l == 0,
        // and compareByOrder returns 2, so AD_StartLoad is placed first.
        Collections.sort(eventList, (o1, o2) -> {
            long l = ((BaseEvent) o1).startTime - ((BaseEvent) o2).startTime;
            if (l == 0) {
                return compareByOrder(o1.name, o2.name);
            }
            return l > 0 ? 1 : -1;
        });


        boolean isSlotGroup = "sid".equalsIgnoreCase(groupBy);
        boolean isRequestGroup = "pid".equalsIgnoreCase(groupBy);
        boolean isRid = "rid".equalsIgnoreCase(groupBy);

        boolean group = isSlotGroup || isRequestGroup || isRid;
        Map<String, EventGrouper> groupMap = new HashMap<>();
        // Events are visited in sorted order, so each group receives them by start time; the first
        // event with a new key creates that group, e.g. groupBy "pid" with placementId "x" gives
        // "pid_x".
        for (EventRecord event : eventList) {
            // Without a grouping field all events fall into the single "def" group
            String groupKey = group ? (isRequestGroup ? ((BaseEvent)event).placementId : (isRid ? ((BaseEvent)event).requestId : ((BaseEvent)event).sessionId)) : "def";
            EventGrouper groupInMap = groupMap.get(groupKey);
            if (groupInMap == null) {
                groupInMap = new EventGrouper(groupBy + "_" + groupKey);
                groupMap.put(groupKey, groupInMap);
            }

            groupInMap.addEvent((BaseEvent)event);
        }

        // HashMap order is undefined, so the groups are sorted by their own startTime; the
        // comparator yields only -1, 0 or 1, so the int cast loses nothing.
        baseGrouList.addAll(groupMap.values());
        Collections.sort(baseGrouList, (o1, o2) -> (int) (o1.startTime == o2.startTime ? 0 : (o1.startTime - o2.startTime > 0L) ? 1 : -1));
        if (groupMap.size() == 0) {
            return new ArrayList<>();
        }

        return baseGrouList;
    }

    public static void resetChecker(Context context) {
        deleteCheckerFile(context);
    }

    /**
     * Appends the content plus CRLF to "self_checker" in the app's files directory, adding to
     * earlier writes until deleteCheckerFile removes the file; write errors are silently ignored.
     */
    public static void writeToFile(Context context, String content) {
        try (FileOutputStream fos = context.openFileOutput("self_checker", Context.MODE_APPEND)){
            fos.write(content.getBytes());
            fos.write("\r\n".getBytes());
        } catch (Exception exception) {
        }
    }

    public static void saveGroups(Context context, String groupBy, List<EventGrouper> groupList) {
        formatAndWrite(context, groupBy, groupList);
    }

    /**
     * An exception while collecting values stops filling the map, but the event is still posted
     * with the keys added before the failure; ast is the time since InitProxy's init time, e.g.
     * 10000 - 4000 = 6000.
     */
    public static void reportAdRequest(PositionLoader loader) {
        if (loader == null) {
            return ;
        }

        HashMap<String, String> params = new LinkedHashMap<>();
        try {
            params.put("sdk_version", AppConfig.getSdkVersion());
            params.put("is_from_gp", InitProxy.getFromGooglePlayText());
            long cur = System.currentTimeMillis();
            params.put("st", String.valueOf(cur));
            params.put("et", "-1");
            params.put("duration", "0");
            params.put("pid", loader.getPosId());
            params.put("sid", loader.getSessionId());
            params.put("rid", loader.getRequestId());
            params.put("load_strategy", loader.getLoadStrategy().getName());
            params.put("rld", loader.getLoadStatus().getName());
            params.put("load_mode", loader.getLoadMode().getName());
            params.put("ast", String.valueOf(cur - InitProxy.getInitTime()));
            params.put("lfo", loader.toJsonString());
            params.put("ad_type", loader.getPlacementName());
            params.put("sub_tab_name", loader.getSubTabName());
        } catch (Exception exception) {
            Logger2.warn("SANAutomator", "AD_RequestHandle_S error : " + exception.getMessage());
        }
        StatsManager.postLabeledEvent(AppGlobals.getContext(), "AD_RequestHandle_S", "test", params);
    }

    public static void setStrategyEnabled(boolean b) {
        StrategyManager.setEnabled(b);
    }

    /**
     * Targets the same file name that writeToFile appends to; a missing file or a failed delete is
     * ignored.
     */
    public static void deleteCheckerFile(Context context) {
        try {
            File file = new File(context.getFilesDir(), "self_checker");
            file.delete();
        } catch (Exception exception) {
        }
    }

    /**
     * Writes the tag, a newline, "[", each group's toString joined without separators and "]\n"; a
     * null list writes nothing, while an empty list still writes the tag and "[]".
     */
    public static void formatAndWrite(Context context, String tag, List<EventGrouper> strategyList) {
        if (strategyList == null) {
            return ;
        }

        StringBuilder stringBuilder = new StringBuilder(strategyList.isEmpty() ? 16 : strategyList.size() * 256);
        stringBuilder.append(tag);
        stringBuilder.append("\n[");
        for (EventGrouper strategy : strategyList) {
            stringBuilder.append(strategy);
        }
        stringBuilder.append("]\n");
        writeToFile(context, stringBuilder.toString());
    }

    /**
     * Each groupStrategies call queries the store again; on the main thread the work is handed to
     * TaskExecutor, otherwise task2.run() is called on the current thread.
     */
    public static void checkStrategies(Context context) {
        Task2 task2 = new Task2() {
            @Override
            public void doWork() {
                SelfChecker.resetChecker(context);
                List<EventGrouper> etList = SelfChecker.groupStrategies("et");
                SelfChecker.saveGroups(context, "et", etList);
                List<EventGrouper> pidList = SelfChecker.groupStrategies("pid");
                SelfChecker.saveGroups(context, "pid", pidList);
                List<EventGrouper> ridList = SelfChecker.groupStrategies("rid");
                SelfChecker.saveGroups(context, "rid", ridList);
                List<EventGrouper> sidList = SelfChecker.groupStrategies("sid");
                SelfChecker.saveGroups(context, "sid", sidList);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            TaskExecutor.getInstance().execute(task2);
        } else {
            task2.run();
        }
    }

    /**
     * Always runs on TaskExecutor, clearing the event store before deleting the checker file.
     */
    public static void clearStrategies(Context context) {
        TaskExecutor.getInstance().execute(new Task2() {
            @Override
            public void doWork() {
                StrategyManager.getInstance().clear();
                SelfChecker.resetChecker(context);
            }
        });
    }
}
