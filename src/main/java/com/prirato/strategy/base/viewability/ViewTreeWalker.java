/*
 * Defines a walk in which traverse hands views to Callback.visit, along with the walker to
 * continue from, and describeView reports one view as JSON.
 */
package com.prirato.strategy.base.viewability;

import android.view.View;

import org.json.JSONObject;

public interface ViewTreeWalker {
    void traverse(View v, JSONObject adSession, Callback callback, boolean isTraversingThroughPlacHolder, boolean processPlaceHolder);

    JSONObject describeView(View v);

    public interface Callback {
        void visit(View v, ViewTreeWalker walker, JSONObject adSession, boolean isCheckFlashOn);
    }
}
