/*
 * A Runnable that moves the container to a preset place with zero offsets, so it clears any
 * margins set by an earlier offset move.
 */
package com.prirato.strategy.base.unity;

/** Moves the float entrance to one of UnityAdPosition's places. */
public class SetPositionTask implements Runnable {
    private final UnityController controller;
    private final int position;

    public SetPositionTask(UnityController controller, int position) {
        this.controller = controller;
        this.position = position;
    }

    @Override
    public void run() {
        controller.setPosition(position, 0, 0);
    }
}
