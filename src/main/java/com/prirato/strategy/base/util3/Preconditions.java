/*
 * Argument and null checks that throw on failure, or log the formatted message and return false
 * when developmentMode is false. The three short helpers always pass true, so they throw
 * NullPointerException or IllegalArgumentException.
 */
package com.prirato.strategy.base.util3;

import android.util.Log;

import java.util.IllegalFormatException;

public final class Preconditions {

    public static void checkNotNull(Object value) {
        checkObject(value, true, "Object can not be null.", "");
    }

    public static void checkNotNullWithMessage(Object value, String message) {
        checkObject(value, true, message, "");
    }

    public static void checkArgument(boolean value) {
        checkBoolean(value, true, "Illegal argument.", "");
    }

    public static boolean checkObject(Object value, boolean developmentMode,
            String message, Object... arguments) {
        if (value != null) {
            return true;
        }
        // The message is formatted only on failure. The single empty-string argument passed by the
        // helpers is ignored by templates that have no specifiers.
        message = format(message, arguments);
        if (!developmentMode) {
            Log.d("tag", message);
            return false;
        }
        throw new NullPointerException(message);
    }

    public static boolean checkBoolean(boolean value, boolean developmentMode,
            String message, Object... arguments) {
        if (value) {
            return true;
        }
        message = format(message, arguments);
        if (!developmentMode) {
            Log.d("tag", message);
            return false;
        }
        throw new IllegalArgumentException(message);
    }

    /**
     * A null template becomes the text "null". A template whose specifiers do not match the
     * arguments is logged and returned unformatted instead of throwing.
     */
    public static String format(String template, Object... args) {
        template = String.valueOf(template);
        try {
            return String.format(template, args);
        } catch (IllegalFormatException exception) {
            Log.d("tag", " preconditions had a format exception: " + exception.getMessage());
            return template;
        }
    }
}
