/*
 * Checks the permission through the AppGlobals context, which must be set before the call because
 * it is used without a null check. As a normal permission it is granted whenever the manifest
 * declares it.
 */
package com.prirato.strategy.base.autostart;

import android.Manifest;
import android.content.pm.PackageManager;

import com.prirato.strategy.base.device2.AppGlobals;

/**
 * Whether the app may start itself at boot (CpiStats' auto-start report): 1 when it holds
 * RECEIVE_BOOT_COMPLETED, 0 when not.
 */
public class AutoStartState {
    public static int getValue() {
        return AppGlobals.getContext().checkCallingOrSelfPermission(Manifest.permission.RECEIVE_BOOT_COMPLETED)
                == PackageManager.PERMISSION_GRANTED ? 1 : 0;
    }
}
