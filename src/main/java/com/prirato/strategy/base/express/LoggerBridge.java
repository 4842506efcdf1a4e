/*
 * Routes log calls from the template library to Logger2.debug under the tag "LoggerImpl". Null
 * single objects and empty argument lists are skipped.
 */
package com.prirato.strategy.base.express;

import com.nath.ads.template.core.utils.LogBridge;
import com.prirato.strategy.base.util2.Logger2;

public class LoggerBridge implements LogBridge.ILogger {
    @Override // com.nath.ads.template.core.utils.LogBridge.ILogger
    public void log(Object object) {
        if (object != null) {
            Logger2.debug("LoggerImpl", object.toString());
        }
    }

    @Override // com.nath.ads.template.core.utils.LogBridge.ILogger
    public void log(String str, Object object) {
        if (object != null) {
            Logger2.debug("LoggerImpl", object.toString());
        }
    }

    @Override // com.nath.ads.template.core.utils.LogBridge.ILogger
    public void log(Object... objArr) {
        // Example: ("a", 1, null) logs "a, 1, null". Null elements are written as "null", and only
        // the first element has no leading comma.
        if (objArr != null && objArr.length != 0) {
            StringBuilder sb = new StringBuilder();
            boolean z = true;
            for (Object obj : objArr) {
                if (z) {
                    sb.append(obj);
                    z = false;
                } else {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(", ");
                    sb2.append(obj);
                    sb.append(sb2.toString());
                }
            }
            Logger2.debug("LoggerImpl", sb.toString());
        }
    }
}
