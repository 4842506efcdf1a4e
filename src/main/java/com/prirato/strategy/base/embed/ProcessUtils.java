/*
 * Checks only the process named exactly like the package, which is the app's main process, and
 * looks at its importance.
 */
package com.prirato.strategy.base.embed;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Whether this app's process is the one in the foreground. */
public class ProcessUtils {

    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no ActivityManager or no process list, the answer is false.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                // The first process with that name decides the result. Any importance other than
                // IMPORTANCE_FOREGROUND, such as a visible one, gives false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
