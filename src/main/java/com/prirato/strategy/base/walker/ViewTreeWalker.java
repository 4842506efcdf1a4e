/*
 * Walks one level of a view hierarchy. traverse hands each direct child of a ViewGroup to the
 * visitor together with this walker, so the visitor can recurse, and getViewInfo reports a view's
 * on-screen box.
 */
package com.prirato.strategy.base.walker;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.prirato.strategy.base.views.ViewInfoFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ViewTreeWalker implements ViewWalker {

	/**
	 * The output buffer for getLocationOnScreen. Every getViewInfo call overwrites it, so
	 * concurrent calls would share it.
	 */
	public final int[] viewLocation = new int[2];

	@Override
	public JSONObject getViewInfo(View view) {
		if (null == view) {
			return ViewInfoFactory.create(0, 0, 0, 0);
		}
		int width = view.getWidth();
		int height = view.getHeight();
		// x lands in index 0 and y in index 1, which give left and top in screen coordinates.
		view.getLocationOnScreen(viewLocation);
		int top = viewLocation[1];
		int left = viewLocation[0];
		return ViewInfoFactory.create(left, top, width, height);
	}

	@Override
	public void traverse(View view, final JSONObject info, ViewVisitor viewVisitor, boolean setPreviousMap) {
		// A leaf view has no children, so nothing is visited.
		if (!(view instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) view;
		// Z ordering needs View.getZ, which exists from Lollipop on. Older devices, and calls with
		// setPreviousMap false, fall back to child index order.
		if (setPreviousMap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			traverseSortedByZ(group, info, viewVisitor);
		} else {
			traverseChildren(group, info, viewVisitor);
		}
	}

	public final void traverseChildren(ViewGroup group, final JSONObject info, ViewVisitor viewVisitor) {
		for (int index = 0; index < group.getChildCount(); ++index) {
			viewVisitor.visit(group.getChildAt(index), this, info);
		}
	}

	/**
	 * Children are grouped by Z, the keys are sorted in ascending order and each group keeps index
	 * order. For example, A(z=1), B(z=0) and C(z=1) are visited as B, A, C.
	 */
	public final void traverseSortedByZ(ViewGroup group, final JSONObject info, ViewVisitor viewVisitor) {
		Map<Float, ArrayList<View>> zIndexToViews = new HashMap<>();
		for (int index = 0; index < group.getChildCount(); ++index) {
			View child = group.getChildAt(index);
			ArrayList<View> children = zIndexToViews.get(child.getZ());
			if (null == children) {
				children = new ArrayList<>();
				zIndexToViews.put(child.getZ(), children);
			}
			children.add(child);
		}
		ArrayList<Float> keys = new ArrayList<>(zIndexToViews.keySet());
		Collections.sort(keys);
		for (Float key : keys) {
			for (View child : zIndexToViews.get(key)) {
				viewVisitor.visit(child, this, info);
			}
		}
	}
}
