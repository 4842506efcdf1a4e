/*
 * Soft assertions: a failed condition is reported through Logger2 as a wtf entry, with a fresh
 * Exception to carry the stack trace, and assertCondition itself throws nothing.
 */
package com.prirato.strategy.base.device2;

import com.prirato.strategy.base.util2.Logger2;

public final class Assertions {

    public static void logFailure (String message) {
        // A null message, as passed by assertNotNull and assertTrue, becomes a fixed trace label.
        if (message == null) {
            message = "invoke trace";
        }
        Logger2.wtfWithTrace("ASSERTION-FAILED", message, new Exception(message));
    }

    public static void assertNotNull(Object reference){
        assertCondition(reference != null, null);
    }

    public static void assertTrue(boolean assertion){
        assertCondition(assertion, null);
    }

    public static void assertTrueWithMessage(boolean assertion, String message){
        assertCondition(assertion, message);
    }

    public static void assertNotEmpty(String string) {
        // Whitespace-only strings fail too, and the message carries the value, e.g. value = null.
        assertCondition(
                string != null && string.trim().length() != 0,
                "value = " + string);
    }

    public static void assertCondition (boolean assertion, String message) {
        if (!assertion) {
            logFailure(message);
        }
    }
}
