/*
 * Formats only while debug logging is on, so disabled logging skips the String.format cost. A
 * format that doesn't match its arguments still throws when logging is on.
 */
package com.prirato.strategy.base.rb;

/**
 * The image engine's log (mb/*): a format string and its arguments, written to the ads core's
 * debug log (util2.Logger2) under the tag "ImageEngine".
 */
public final class Logger2 {

    public static void debug(String format, Object... args) {
        if (com.prirato.strategy.base.util2.Logger2.isDebugEnabled()) {
            com.prirato.strategy.base.util2.Logger2.debug("ImageEngine", String.format(format, args));
        }
    }
}
