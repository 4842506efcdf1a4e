/*
 * Two helpers that append text to a caller's StringBuilder: the package name first, then the
 * encoded text, which is returned unchanged.
 */
package com.prirato.strategy.base.text;

import android.content.Context;

import com.prirato.strategy.base.device2.AppGlobals;

/**
 * Builds strings.StringLookup's values: the app's info first, then the encoded text. Nothing is
 * decoded here; the encoded text is handed back as it was given.
 */
public final class StringAppender {

    private StringAppender() {
    }

    /** Appends the app's package name, when a Context is known. */
    public static void appendAppInfo(StringBuilder sb) {
        Context context = AppGlobals.getContext();
        // Without a Context nothing is appended, so the builder then holds only the encoded text.
        if (context != null) {
            sb.append(context.getPackageName());
        }
    }

    /** Appends the encoded text after the app info and gives it back unchanged. */
    public static String appendEncoded(String encoded, StringBuilder sb) {
        sb.append(encoded);
        return encoded;
    }
}
