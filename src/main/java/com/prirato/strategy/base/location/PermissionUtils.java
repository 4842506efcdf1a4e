/*
 * Checks a permission for this process's own pid and uid; only PERMISSION_GRANTED counts as held,
 * and any other result means not held.
 */
package com.prirato.strategy.base.location;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the app holds a runtime permission.
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
