/*
 * Holds a process-wide on/off flag where 1 means on and 2 means off, and reacts only when the flag
 * actually flips. Switching on calls o.b(). Switching off calls b() on each non-null object
 * returned by o.c(), o.e(), o.d(), o.g() and o.i().
 */
package com.bytedance.sdk.openadsdk.core.report;

import android.util.Log;

import com.bytedance.sdk.openadsdk.core.o;

import java.util.concurrent.atomic.AtomicInteger;

public class SdkSwitch {
    
    /**
     * Starts at 1, so isOn() is true until updateState receives 2.
     */
    public static AtomicInteger state = new AtomicInteger(1);

    public static boolean isOn() {
        return state.get() == 1;
    }


    public static void updateState(int newState) {
        // Any value other than 1 or 2 is ignored; for example, updateState(0) leaves the state
        // alone and notifies nothing.
        if (newState != 1 && newState != 2) return;
        boolean isChanged = false;
        try {
            // isChanged stays false when newState equals the current value, so repeated calls with
            // the same value trigger no notifications.
            if (state.get() != newState) {
                state.set(newState);
                isChanged = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (isChanged) {
            Log.e("SdkSwitch", "switch status changed: " + isOn());
            if (isOn()) {

                o.b();
            } else {
                // The off branch uses three separate try blocks. A throw from o.c().b() skips the
                // o.e() and o.d() calls, but the o.g() and o.i() calls still run.
                try {
                    if (o.c() != null) {
                        o.c().b();
                    }
                    if (o.e() != null) {
                        o.e().b();
                    }
                    if (o.d() != null) {
                        o.d().b();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                try {
                    if (o.g() != null) {
                        o.g().b();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                try {
                    if (o.i() != null) {
                        o.i().b();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }
}
