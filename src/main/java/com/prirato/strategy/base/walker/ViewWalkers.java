/*
 * Creates one tree walker and a root walker that delegates to that same instance; the getters
 * return these shared objects on every call.
 */
package com.prirato.strategy.base.walker;

/**
 * Holds the available view walkers.
 */
public class ViewWalkers {
	public final ViewTreeWalker treeWalker = new ViewTreeWalker();
	public final RootViewWalker sortedWalker = new RootViewWalker(treeWalker);

	public ViewWalker getSortedWalker() {
		return sortedWalker;
	}

	public ViewWalker getTreeWalker() {
		return treeWalker;
	}
}
