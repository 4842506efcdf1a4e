/*
 * Returns a view's id; a null view throws.
 */
package com.prirato.strategy.base.util;

import android.view.View;

public class ViewUtil {

    /** The view's id, View.NO_ID when it has none. */
    public static int getId(View view) {
        return view.getId();
    }
}
