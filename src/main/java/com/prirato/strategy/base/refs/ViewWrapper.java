/*
 * Holds a View weakly; get() returns null once the view is collected.
 */
package com.prirato.strategy.base.refs;

import android.view.View;

import java.lang.ref.WeakReference;

public class ViewWrapper extends WeakReference<View> {
    public ViewWrapper(View view) {
        super(view);
    }
}
