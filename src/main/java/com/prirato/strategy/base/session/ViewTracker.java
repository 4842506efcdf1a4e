/*
 * Holds the view only weakly, so tracking never keeps a discarded view alive. A collected view
 * makes the tracker count as inactive.
 */
package com.prirato.strategy.base.session;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * One ad view under viewability tracking (tracking.ViewabilityRegistry lists them): the view, held
 * weakly, whether its session is active, and the publisher its surroundings are reported to.
 */
public class ViewTracker {
    /**
     * Cleared by the garbage collector once nothing else holds the view.
     */
    public final WeakReference<View> viewRef;
    public final StatePublisher statePublisher = new StatePublisher();
    public boolean active = true;

    public ViewTracker(View view) {
        viewRef = new WeakReference<>(view);
    }

    public View getView() {
        return viewRef.get();
    }

    public boolean isActive() {
        // False once the session is switched off or the view has been collected.
        return active && getView() != null;
    }

    public StatePublisher getStatePublisher() {
        return statePublisher;
    }
}
