/*
 * Reads the charging source and battery level from the sticky battery-changed broadcast and packs
 * them into one numeric string. The history works like the accelerometer one: recordState appends
 * a code to records and trims it, and joinRecords joins the newest ten with commas. One shared
 * instance comes from getInstance.
 */
package com.prirato.strategy.base.device3;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class DeviceStateCollector {
    public List<String> records = new ArrayList();
    public Context context = null;
    public static DeviceStateCollector instance;

    public DeviceStateCollector(Context context2) {
        this.context = context2;
    }

    public static DeviceStateCollector getInstance(Context context2) {
        if (instance == null) {
            synchronized (DeviceStateCollector.class) {
                if (instance == null) {
                    instance = new DeviceStateCollector(context2);
                }
            }
        }
        return instance;
    }

    public int getPluggedState() {
        // Registering a null receiver only returns the current sticky intent; nothing stays
        // registered.
        Intent registerReceiver = this.context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        if (registerReceiver == null) {
            return -1;
        }
        return registerReceiver.getIntExtra("plugged", -1);
    }

    public int getBatteryLevel() {
        Intent registerReceiver = this.context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        if (registerReceiver == null) {
            return -1;
        }
        int intExtra = registerReceiver.getIntExtra("level", -1);
        int intExtra2 = registerReceiver.getIntExtra("scale", -1);
        // Computes the percentage in tenths, then integer-divides it back. Example: level 57 of
        // scale 100 gives 570 then 57; level 1 of scale 3 gives 333 then 33.
        return Math.round((float) intExtra / intExtra2 * 100.0F * 10.0F) / 10;
    }

    public String getStateCode() {
        try {
            synchronized (this) {
                int pluggedState = getPluggedState();
                // Example: plugged 2 with level 57 gives "20057"; unplugged (0) gives "57"; with
                // no intent, both values are -1, giving "-10001".
                return "" + ((pluggedState * 10000) + getBatteryLevel());
            }
        } catch (Exception unused) {
            // Gives the same string that a missing battery intent produces.
            return "" + -10001;
        }
    }

    public void recordState() {
        String stateCode = getStateCode();
        // getStateCode always returns a string, so every call appends an entry.
        if (stateCode != null) {
            this.records.add(stateCode);
            try {
                int size = this.records.size();
                // Trims the list the same way: above 20 entries, only the newest 10 are kept.
                if (size > 20) {
                    ArrayList arrayList = new ArrayList(this.records.subList(size - 10, size));
                    this.records.clear();
                    this.records = arrayList;
                }
            } catch (Throwable unused) {
            }
        }
    }

    public synchronized String joinRecords() {
        String str;
        str = "";
        int size = this.records.size();
        if (size <= 0) {
            return str;
        } else if (size == 1) {
            return this.records.get(0);
        } else {
            try {
                int i = size - 10;
                List<String> recent = this.records.subList(i <= 0 ? 0 : i, size);
                for (int i2 = 0; i2 < recent.size(); i2++) {
                    str = str + recent.get(i2) + ",";
                }
                // Removes the trailing comma.
                str = str.substring(0, str.length() - 1);
            } catch (Throwable unused) {
            }
        }
        return str;
    }
}
