/*
 * Walks one level of a view hierarchy. It hands each direct child of a ViewGroup to a callback,
 * passing itself as the walker so the callback can descend further. Children are visited in index
 * order, or in ascending Z order when the react flag is set on API 21 and later. describeView
 * reports a view's screen position and size as JSON.
 */
package com.prirato.strategy.base.viewability;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.prirato.strategy.base.views.ViewInfoFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ChildViewWalker implements ViewTreeWalker {
    /**
     * Reused buffer for getLocationOnScreen, so each describeView call overwrites it.
     */
    public final int[] location = new int[2];

    public ChildViewWalker() {
    }

    public JSONObject describeView(View v) {
        if (v == null) {
            // A null view yields an all-zero box rather than an exception.
            return ViewInfoFactory.create(0, 0, 0, 0);
        } else {
            int width = v.getWidth();
            int height = v.getHeight();
            v.getLocationOnScreen(this.location);
            return ViewInfoFactory.create(this.location[0], this.location[1], width, height);
        }
    }

    /**
     * A non-ViewGroup has no children, so nothing is visited. getZ exists only from API 21, hence
     * the version check.
     */
    public void traverse(View v, JSONObject adSession, Callback cas, boolean react, boolean shouldRecycle) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)v;
            if (react && Build.VERSION.SDK_INT >= 21) {
                this.traverseByZ(group, adSession, cas, shouldRecycle);
            } else {
                this.traverseChildren(group, adSession, cas, shouldRecycle);
            }

        }
    }

    public final void traverseChildren(ViewGroup group, JSONObject adSession, Callback cas, boolean shouldRecycle) {
        for(int i = 0; i < group.getChildCount(); ++i) {
            cas.visit(group.getChildAt(i), this, adSession, shouldRecycle);
        }

    }

    /**
     * Groups children by Z, sorts the distinct values ascending and visits them back to front.
     * Within one Z, child index order is kept, e.g. A(z=2), B(z=0), C(z=2) are visited as B, A, C.
     */
    public final void traverseByZ(ViewGroup g, JSONObject adSession, Callback v, boolean isVisible) {
        HashMap<Float, ArrayList<View>> zLevelMap = new HashMap();

        for(int i = 0; i < g.getChildCount(); ++i) {
            View child = g.getChildAt(i);
            ArrayList<View> viewsAtZLevel = (ArrayList)zLevelMap.get(child.getZ());
            if (viewsAtZLevel == null) {
                viewsAtZLevel = new ArrayList();
                zLevelMap.put(child.getZ(), viewsAtZLevel);
            }

            ((ArrayList)viewsAtZLevel).add(child);
        }

        ArrayList<Float> zValues = new ArrayList(zLevelMap.keySet());
        Collections.sort(zValues);
        Iterator iterator = zValues.iterator();

        while(iterator.hasNext()) {
            Float z = (Float)iterator.next();
            Iterator iterator1 = ((ArrayList)zLevelMap.get(z)).iterator();

            while(iterator1.hasNext()) {
                View zChild = (View)iterator1.next();
                v.visit(zChild, this, adSession, isVisible);
            }
        }

    }
}
