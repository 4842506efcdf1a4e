/*
 * Keeps one wake-lock holder per name in a shared map, so callers that use the same name share a
 * lock. getInstance maps a null or empty name to "default" and creates the holder on the first
 * request. The constructor registers itself, so building one directly replaces the map entry for
 * that name. acquire creates a partial wake lock lazily and takes it with a timeout, and release
 * drops it so that the next acquire creates a new one.
 */
package com.prirato.strategy.base.wakelock;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

public class WakeLockManager {

    public final String name;

    public PowerManager.WakeLock wakeLock;

    public static final ConcurrentHashMap<String, WakeLockManager> instances = new ConcurrentHashMap<>();

    public WakeLockManager(@NonNull String name) {
        this.name = name;
        instances.put(name, this);
    }

    public static WakeLockManager getInstance(String name) {
        if (TextUtils.isEmpty(name)) {
            name = "default";
        }
        if (!instances.containsKey(name)) {
            synchronized (WakeLockManager.class) {
                if (!instances.containsKey(name)) {
                    return new WakeLockManager(name);
                }
            }
        }
        return instances.get(name);
    }


    public void acquire(Context context) {
        acquire(context, 10 * 60 * 1000L /*10 minutes*/);
    }

    public void acquire(Context context, long timeoutMillis) {
        try {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, name);
            }
            // A lock that is already held is not taken again, so a second acquire does not extend
            // the timeout and a single release is enough.
            if ((wakeLock != null) && (!wakeLock.isHeld())) {
                wakeLock.acquire(timeoutMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (wakeLock == null) {
            return;
        }
        try {
            wakeLock.release();
            wakeLock = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
