/*
 * Produces the top layer of a view scan. It finds the distinct root views behind the tracked views
 * in the viewability registry, orders them by ascending Z, and passes each one to the visitor
 * together with the delegate walker that descends into it.
 */
package com.prirato.strategy.base.walker;

import android.view.View;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.views.ViewInfoFactory;
import com.prirato.strategy.base.views.ViewUtils;
import com.prirato.strategy.base.session.ViewTracker;
import com.prirato.strategy.base.tracking.ViewabilityRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

/**
 * Visits the root views of all tracked views, sorted by their Z value,
 * and hands each of them to the delegate walker.
 */
public class RootViewWalker implements ViewWalker {

	public final ViewWalker delegate;

	public RootViewWalker(ViewWalker viewWalker) {
		this.delegate = viewWalker;
	}

	@NonNull
	public ArrayList<View> getSortedRootViews() {
		ArrayList<View> windowList = new ArrayList<>();
		ViewabilityRegistry vtr = ViewabilityRegistry.getInstance();
		if (vtr != null) {
			Collection<ViewTracker> ntvMap = vtr.getTrackedViews();
			// Uses identity keys so that a root shared by several tracked views is visited only
			// once. The capacity is sized from the number of tracked views.
			IdentityHashMap<View, View> visitedWindows = new IdentityHashMap<>(3 + ntvMap.size() * 2);
			for (ViewTracker ntv : ntvMap) {
				View windowDecorView = ntv.getView();
				if (windowDecorView != null && ViewUtils.isTrackable(windowDecorView)) {
					View rootView = windowDecorView.getRootView();
					if (rootView != null && !visitedWindows.containsKey(rootView)) {
						visitedWindows.put(rootView, rootView);
						float rootViewZ = ViewUtils.getZ(rootView);
						int index = windowList.size();
						// An insertion sort that stops at an equal Z, so ties keep discovery
						// order. For example, with Zs [0, 2] and a new root at 1, index moves from
						// 2 to 1 and the list becomes [0, 1, 2].
						while (index > 0 && ViewUtils.getZ(windowList.get(index - 1)) > rootViewZ) {
							index--;
						}
						windowList.add(index, rootView);
					}
				}
			}
		}
		return windowList;
	}

	@Override
	public void traverse(View view, final JSONObject info, ViewVisitor viewVisitor, boolean setPreviousMap) {
		for (View window : getSortedRootViews()) {
			viewVisitor.visit(window, delegate, info);
		}
	}

	@Override
	public JSONObject getViewInfo(View view) {
		return ViewInfoFactory.create(0, 0, 0, 0);
	}

}
