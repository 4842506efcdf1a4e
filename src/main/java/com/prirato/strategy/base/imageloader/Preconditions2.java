/*
 * Null check that returns its argument unchanged; throw null raises a NullPointerException when
 * obj is null.
 */
package com.prirato.strategy.base.imageloader;

import androidx.annotation.Nullable;

public final class Preconditions2 {

    public static <T> T requireNonNull(@Nullable T obj) {
        if (obj == null)
            throw null;
        return obj;
    }

}
