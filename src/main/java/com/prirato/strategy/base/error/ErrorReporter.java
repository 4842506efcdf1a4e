/*
 * Wraps one failure type into a single-entry map and sends it through the shared error channel.
 */
package com.prirato.strategy.base.error;

import java.util.HashMap;
import java.util.Map;

/** Reports a failed operation by its type (popup.ReservePopup: "operate_reserve") on the one error channel, stats3.ErrorReporter. */
public class ErrorReporter {
    public static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(String type) {
        Map<String, String> params = new HashMap<>();
        // report("operate_reserve") sends {"type": "operate_reserve"}.
        params.put("type", type);
        com.prirato.strategy.base.stats3.ErrorReporter.report(params);
    }
}
