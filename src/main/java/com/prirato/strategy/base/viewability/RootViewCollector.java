/*
 * Starts a walk at the window level. It gathers the root view of every trackable view held by the
 * ViewabilityRegistry and hands each root to the callback with the wrapped child walker, which
 * continues the descent. Roots are deduplicated by identity and kept in ascending depth order.
 */
package com.prirato.strategy.base.viewability;

import android.view.View;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.tracking.ViewabilityRegistry;
import com.prirato.strategy.base.session.ViewTracker;
import com.prirato.strategy.base.views.ViewInfoFactory;
import com.prirato.strategy.base.views.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class RootViewCollector implements ViewTreeWalker {
    public final ViewTreeWalker walker;

    public RootViewCollector(ViewTreeWalker walker) {
        this.walker = walker;
    }

    @NonNull
    public ArrayList<View> collectRootViews() {
        // An absent registry yields an empty list, so traverse visits nothing.
        ArrayList<View> roots = new ArrayList();
        ViewabilityRegistry registry = ViewabilityRegistry.getInstance();
        if (registry != null) {
            Collection<ViewTracker> supportedCapacity = registry.getFocusedViews();
            // The capacity is a size hint derived from the tracker count. IdentityHashMap compares
            // views by reference, so several trackers under one window add its root only once.
            int capacity = supportedCapacity.size() * 2 + 3;
            IdentityHashMap<View, View> roots_map = new IdentityHashMap(capacity);
            Iterator iterator = supportedCapacity.iterator();

            while(true) {
                View firstG;
                View root;
                // The nested loops skip trackers whose view is null or fails
                // ViewUtils.isTrackable, and return the list once the iterator is exhausted.
                do {
                    do {
                        if (!iterator.hasNext()) {
                            return roots;
                        }

                        ViewTracker tracker = (ViewTracker)iterator.next();
                        firstG = tracker.getView();
                    } while(firstG == null);
                } while(!ViewUtils.isTrackable(firstG));

                root = firstG.getRootView();
                if (root != null && !roots_map.containsKey(root)) {
                    roots_map.put(root, root);
                    float rootDepth = ViewUtils.getZ(root);
                    // Walking back from the end places the new root after any of equal depth. For
                    // example, with depths [0, 2] and a new root at 1, r goes from 2 to 1, stops
                    // because roots[0] is 0, and the insert at index 1 gives [0, 1, 2].
                    int r = roots.size();

                    // keep the list sorted by depth, inserting after views of equal depth
                    while(r > 0) {
                        float depth = ViewUtils.getZ(roots.get(r - 1));
                        if (depth > rootDepth) {
                            --r;
                        } else {
                            break;
                        }
                    }

                    roots.add(r, root);
                }
            }
        } else {
            return roots;
        }
    }

    /**
     * Always returns an all-zero box, whatever view is passed.
     */
    public JSONObject describeView(View v) {
        return ViewInfoFactory.create(0, 0, 0, 0);
    }

    /**
     * v and react are ignored; the roots are visited lowest depth first.
     */
    public void traverse(View v, JSONObject adSession, Callback cas, boolean react, boolean shouldRecycle) {
        ArrayList<View> roots = this.collectRootViews();
        Iterator iterator = roots.iterator();

        while(iterator.hasNext()) {
            View root = (View)iterator.next();
            cas.visit(root, this.walker, adSession, shouldRecycle);
        }

    }
}
