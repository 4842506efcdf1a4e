/*
 * Reads battery level and charger type from the sticky battery-changed broadcast and caches the
 * result in a static ExpiringValue. Calls made while that value is live return the same
 * BatteryInfo object without querying the system. BatteryInfo is a plain mutable holder that
 * getBatteryInfo fills.
 */
package com.prirato.strategy.base.device2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import androidx.annotation.Nullable;

import com.prirato.strategy.base.data.ExpiringValue;

import java.util.concurrent.TimeUnit;

public class BatteryUtils {
    public static ExpiringValue cachedInfo = null;

    public static class BatteryInfo {
        public int batteryPercent;
        public boolean usbCharge;
        public boolean acCharge;

        public BatteryInfo() {
        }

        public void setBatteryPercent(int batteryPercent) {
            this.batteryPercent = batteryPercent;
        }

        public void setAcCharge(boolean acCharge) {
            this.acCharge = acCharge;
        }

        public void setUsbCharge(boolean usbCharge) {
            this.usbCharge = usbCharge;
        }

        @Override
        public String toString() {
            return "BatteryInfo{" +
                    "batteryPercent=" + batteryPercent +
                    ", isUsbCharge=" + usbCharge +
                    ", isAcCharge=" + acCharge +
                    '}';
        }
    }

    @Nullable
    public static BatteryInfo getBatteryInfo(Context context) {
        // A live cached value is returned even when context is null, because the null check comes
        // after this.
        if (cachedInfo != null && !cachedInfo.isExpired()) {
            return (BatteryInfo) cachedInfo.getValue();
        }

        if (context == null) return null;

        BatteryInfo batteryInfo = new BatteryInfo();

        // Registering a null receiver just returns the current sticky intent without subscribing;
        // a null result means none is available, and it is not cached.
        Intent batteryStatus = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus == null) return null;
        // 当前电量
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // 电池总容量
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

        // Integer division truncates: level 7 with scale 10 gives 70, and level 45 of 100 gives
        // 45.
        int percentageBattery = level * 100 / scale;

        // 获取充电方式
        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // 是否为USB充电
        boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        // 是否为交流电充电
        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

        // A missing plug extra (-1), or any charger type other than USB or AC, leaves both flags
        // false.
        batteryInfo.setBatteryPercent(percentageBattery);
        batteryInfo.setAcCharge(acCharge);
        batteryInfo.setUsbCharge(usbCharge);

        // The first entry lives one minute; each later refresh replaces the value and gives it a
        // two-minute lifetime.
        if (cachedInfo == null) {
            cachedInfo = new ExpiringValue(batteryInfo, false, TimeUnit.MINUTES.toMillis(1L));
        } else {
            cachedInfo.update(batteryInfo, TimeUnit.MINUTES.toMillis(2L));
        }

        return batteryInfo;
    }


}
