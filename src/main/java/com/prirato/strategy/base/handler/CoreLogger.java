/*
 * Thin forwarder that sends the core's debug lines to Logger2.debug, so they share its tag prefix.
 */
package com.prirato.strategy.base.handler;

/** The SDK core's log; it writes through Logger2. */
public class CoreLogger {
    public static void debug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }
}
