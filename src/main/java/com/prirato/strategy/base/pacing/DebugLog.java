/*
 * Gates debug logging behind a static string switch: only the exact value "1" turns it on, and log
 * then forwards to Logger2.debug.
 */
package com.prirato.strategy.base.pacing;

import android.text.TextUtils;

public class DebugLog {

	public static String sLoggerSwitch;
	public static void setLogSwitch(String logSwitch){
		sLoggerSwitch = logSwitch;
	}

    public static void log(String module, String msg){
        boolean enable = TextUtils.equals(sLoggerSwitch, "1") ;
        if(enable) {
            com.prirato.strategy.base.util2.Logger2.debug(module, msg);
        }
    }

    public static boolean isLogEnabled() {
        // Needs both the switch and Logger2's own debug setting.
        return TextUtils.equals(sLoggerSwitch, "1") && com.prirato.strategy.base.util2.Logger2.isDebugEnabled();
    }
}
