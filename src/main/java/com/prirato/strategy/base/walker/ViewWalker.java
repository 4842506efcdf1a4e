package com.prirato.strategy.base.walker;

import android.view.View;

import org.json.JSONObject;

/**
 * Encapsulates logic necessary to traverse a tree of views.
 */
public interface ViewWalker {

	interface ViewVisitor {
		/**
		 * A function that will be called for a specific view found during tree traversal
		 *
		 * @param view   current view
		 * @param walker a view walker that will be used to walk this view hierarchy
		 * @param info   JSONObject to be populated with view info
		 */
		void visit(final View view, ViewWalker walker, final JSONObject info);
	}

	/**
	 * An entry method which defines how a tree of views should be traversed
	 *
	 * @param view           current view
	 * @param info           JSONObject to be populated with view info
	 * @param viewVisitor    A function that will be called for each child of current view during tje traversal
	 * @param setPreviousMap indicates whether children may be visited sorted by their Z value
	 */
	void traverse(View view, final JSONObject info, ViewVisitor viewVisitor, boolean setPreviousMap);

	/**
	 * Method which creates a JSONObject that encapsulates tracked view information
	 *
	 * @param view current view
	 * @return A JSONObject with encapsulated view data
	 */
	JSONObject getViewInfo(View view);
}
