/*
 * Builds one ChildViewWalker and a RootViewCollector that wraps that same instance, so root walks
 * and child walks share it and its location buffer.
 */
package com.prirato.strategy.base.viewability;

public class WalkerProvider {
    public final ChildViewWalker childWalker;
    public final RootViewCollector rootWalker;

    public WalkerProvider() {
        this.childWalker = new ChildViewWalker();
        this.rootWalker = new RootViewCollector(childWalker);
    }

    public ViewTreeWalker getChildWalker() {
        return childWalker;
    }

    public ViewTreeWalker getRootWalker() {
        return rootWalker;
    }
}
